package com.jalroria.mma.report;

import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.describe.GuidelinesGenerator;
import com.jalroria.mma.html.ExportResult;
import com.jalroria.mma.platform.PluginPaths;
import com.jalroria.mma.ui.views.chart.charts.RelatedElementsModel;
import com.jalroria.mma.ui.views.context.AllRelationshipsFilter;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.SourceTraversal;
import com.jalroria.mma.ui.views.summary.SummaryPageBuilder;
import com.jalroria.mma.ui.views.table.PropertyTableCsvRun;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Runs in the plug-in (PublishTest starts it in Eclipse as an application of the test fragment):
 * on BatchValidationRun's metamodel and validated model, with a dependency from Pump to Valve,
 * publishes the guidelines and the documentation into the workspace folder and computes the trace
 * matrix, the related-elements chart series and the property table's CSV export of the two classes
 * and the summary view's page of Pump, as the views do. Prints what it
 * found.
 */
public class PublishRun extends BatchValidationRun {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		pump.createDependency(valve);
		String out = new File(Platform.getInstanceLocation().getURL().getPath()).getAbsolutePath();

		GuidelinesGenerator guidelines = new GuidelinesGenerator(out + File.separator + "guidelines" + File.separator,
				PluginPaths.getPluginPath(), mmaMetamodel, null, new PublishOptions());
		System.out.println("GUIDELINES " + guidelines.execute(new NullProgressMonitor()));

		PublishOptions options = new PublishOptions();
		options.footer = out + File.separator + "documentation";
		new File(options.footer).mkdirs();
		ExportResult documentation = new DocumentationGenerator(new OutputTracker(), PluginPaths.getPluginPath(),
				Collections.singleton(model), options).execute(new NullProgressMonitor());
		System.out.println("DOCUMENTATION " + documentation);

		List classes = Arrays.asList(pump, valve);
		MatrixModel matrix = new SourceTraversal(classes, ModelReferenceFilter.allReferences, true, new NullProgressMonitor());
		matrix.computeMatrix(new NullProgressMonitor());
		System.out.println("MATRIX Pump-Valve " + matrix.getDistance(pump, valve) + " Valve-Pump " + matrix.getDistance(valve, pump));

		RelatedElementsModel chart = new RelatedElementsModel("Plant", classes, 1, true, new AllRelationshipsFilter(), new NullProgressMonitor());
		System.out.println("CHART bars " + chart.getItems().size() + " series " + chart.getSeries() + " max " + chart.getMax());

		System.out.println("TABLE " + PropertyTableCsvRun.export(new HashSet(classes), new File(out, "PropertyTable.csv")));
		String summary = new SummaryPageBuilder().elementPage(pump);
		System.out.println("SUMMARY " + summary.replace('\n', ' '));
		System.out.println("PUBLISHED");
		return EXIT_OK;
	}
}
