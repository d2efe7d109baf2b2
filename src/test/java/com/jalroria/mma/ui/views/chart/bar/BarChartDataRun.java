package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;
import com.jalroria.mma.ui.views.detail.RelationFilter;
import com.jalroria.mma.ui.views.navigation.AllRelationshipsFilter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Runs in the plug-in (BarChartDataTest starts it in Eclipse as an application of the test fragment):
 * on BatchValidationRun's validated model (Pump, and Valve, whose name breaks the rule), with a
 * the model activated as the activation view does and then a dependency from Pump to Valve, computes the
 * data sets of 002_mma's bar charts as their panels do (and 001_com's related elements data set). Prints the bars and their totals.
 */
public class BarChartDataRun extends BatchValidationRun {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		// The charts read the program's activation manager.
		activateInProgram();
		pump.createDependency(valve);
		List classes = Arrays.asList(pump, valve);
		Metaclass block = ActivationManager.getInstance().getKind(pump);

		print("RELATED", new RelatedElementsChart("Plant", classes, 1, true, new AllRelationshipsFilter(), new NullProgressMonitor()));
		// Sorted by count, then cut to its largest bar as a too small chart view cuts it: the statistics describe the bar shown.
		RelatedElementsChart limited = new RelatedElementsChart("Plant", classes, 1, true, new AllRelationshipsFilter(), new NullProgressMonitor());
		limited.sortBars(false);
		limited.limitToTopBars(1);
		print("LIMITED", limited);
		System.out.println("LIMITED min " + limited.getMinCount() + " average " + limited.getAverageCount() + " median " + limited.getMedianCount());
		// 001_com's related elements data set walks 001's ReferenceCollector, both ways.
		print("RELATED001", new RelatedElementsChart2("Plant", classes, 1, true, new RelationFilter(), new NullProgressMonitor()));
		print("RELATING001", new RelatedElementsChart2("Plant", classes, 1, false, new RelationFilter(), new NullProgressMonitor()));
		ChartDataSet problems = new ElementTreeProblemsChart(block, classes, 1);
		print("PROBLEMS", problems);
		System.out.println("PROBLEM GROUPS " + problems.getSeriesLabel() + " " + ChartLabels.describe(problems.getSortedSeries().get(0)));
		print("DISTRIBUTION", new DistributionSeverityMetaclass(manager.getAllElements()));
		print("NESTED", new NestedElementsBarChart(null, Collections.singleton(model), 1, false, false, new NullProgressMonitor()));
		PropertyDefinition name = (PropertyDefinition) block.getProperties().get(0);
		print("VALUES", new PropertyValueDistribution(classes, block, name.getMarkKind(), null, new NullProgressMonitor()));
		System.out.println("CHARTED");
		return EXIT_OK;
	}

	/** One line: the bars with their totals, then the largest total. */
	private static void print(String title, ChartDataSet data) {
		StringBuilder text = new StringBuilder(title);
		for (Iterator i = data.getSortedBars().iterator(); i.hasNext();) {
			Object bar = i.next();
			text.append(' ').append(ChartLabels.describe(bar)).append('=').append(data.getBarTotal(bar));
		}
		System.out.println(text.append(" max ").append(data.getMaxCount()));
	}
}
