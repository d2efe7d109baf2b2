package com.jalroria.mma.report;

import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.describe.GuidelinesGenerator;
import com.jalroria.mma.html.ExportTask;
import com.jalroria.mma.platform.PluginPaths;
import com.jalroria.mma.ui.common.WebPublishingTask;
import com.jalroria.mma.ui.views.chart.charts.RelatedElementsModel;
import com.jalroria.mma.ui.views.context.AllRelationshipsFilter;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.SourceTraversal;
import com.jalroria.mma.ui.views.summary.SummaryPageBuilder;
import com.jalroria.mma.ui.views.table.PropertyTableCsvRun;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.data.uml.MetaModelBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;

/**
 * Runs in the plug-in (PublishTest starts it in Eclipse as an application of the test fragment):
 * on BatchValidationRun's metamodel and validated model (activated in the program), with a dependency from Pump to Valve,
 * publishes the guidelines and the documentation (with its guidelines) into the workspace folder and computes the trace
 * matrix, the related-elements chart series and the property table's CSV export of the two classes
 * and the summary view's page of Pump and the guidance view's page of a package, as the views do. Prints what it
 * found.
 */
public class PublishRun extends BatchValidationRun {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		// A block may lead to blocks, so the guidelines of Block show its referrers; the model has a comment
		// and a package with a class, which the documentation of level 0 gives no page.
		Model blocks = (Model) mmaMetamodel.getElement();
		Class block = (Class) blocks.getOwnedType("Block");
		block.createAssociation(true, AggregationKind.NONE_LITERAL, "target", 0, -1, block, false, AggregationKind.NONE_LITERAL, "source", 0, -1);
		mmaMetamodel = new MetaModelBuilder().getMetaModel(blocks, true);
		model.createOwnedComment().setBody("Plant of the test");
		model.createNestedPackage("Area").createOwnedClass("Motor", false);
		activateInProgram();
		pump.createDependency(valve);
		String out = new File(Platform.getInstanceLocation().getURL().getPath()).getAbsolutePath();

		// As the publishing actions run them, behind their licence checks.
		GuidelinesGenerator guidelines = new GuidelinesGenerator(out + File.separator + "guidelines" + File.separator,
				PluginPaths.getPluginPath(), mmaMetamodel, null, new PublishOptions());
		System.out.println("GUIDELINES " + publish(guidelines));
		// The guidance view's page of Pump's metaclass, whose sections the view shows collapsed.
		System.out.println("METACLASSPAGE " + new GuidanceHtmlBuilder().metaClassPage(ModelHelper.findElement(pump)).replace('\n', ' '));

		PublishOptions options = new PublishOptions();
		options.footer = out + File.separator + "documentation";
		new File(options.footer).mkdirs();
		System.out.println("DOCUMENTATION " + publish(new DocumentationGenerator(new OutputTracker(), PluginPaths.getPluginPath(),
				Collections.singleton(model), options)));

		List classes = Arrays.asList(pump, valve);
		MatrixModel matrix = new SourceTraversal(classes, ModelReferenceFilter.allReferences, true, new NullProgressMonitor());
		matrix.computeMatrix(new NullProgressMonitor());
		System.out.println("MATRIX Pump-Valve " + matrix.getDistance(pump, valve) + " Valve-Pump " + matrix.getDistance(valve, pump));

		RelatedElementsModel chart = new RelatedElementsModel("Plant", classes, 1, true, new AllRelationshipsFilter(), new NullProgressMonitor());
		System.out.println("CHART bars " + chart.getItems().size() + " series " + chart.getSeries() + " max " + chart.getMax());

		System.out.println("TABLE " + PropertyTableCsvRun.export(new HashSet(classes), new File(out, "PropertyTable.csv")));
		// The model (a System, whose metaclass defines no properties) and a Block, selected in either order.
		System.out.println("COLUMNS Plant,Pump " + PropertyTableCsvRun.columns(new LinkedHashSet(Arrays.asList(model, pump))));
		System.out.println("COLUMNS Pump,Plant " + PropertyTableCsvRun.columns(new LinkedHashSet(Arrays.asList(pump, model))));
		String summary = new SummaryPageBuilder().elementPage(pump);
		System.out.println("SUMMARY " + summary.replace('\n', ' '));
		// The guidance view's page of a package of the metamodel, as a package link opens it.
		blocks.createNestedPackage("Parts");
		MetaPackage parts = (MetaPackage) new MetaModelBuilder().getMetaModel(blocks, false).getSubPackages().iterator().next();
		System.out.println("GUIDANCE " + new GuidanceHtmlBuilder().containerPage(parts).replace('\n', ' '));
		System.out.println("PUBLISHED");
		return EXIT_OK;
	}

	/** The task and the tasks it hands on (the documentation's guidelines), as WebPublishingTask runs them. */
	private static String publish(ExportTask task) {
		WebPublishingTask run = new WebPublishingTask();
		run.addTask(task);
		try {
			run.run(new NullProgressMonitor());
			return "FINISHED";
		} catch (InterruptedException e) {
			return e.getMessage();
		}
	}
}
