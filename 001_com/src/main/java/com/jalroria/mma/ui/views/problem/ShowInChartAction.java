/*
 * Menu action that builds a problem distribution bar chart from the inherited elements, which the
 * constructor passes up as the problem set. It registers the chart view first and then asks that
 * view's instance to show the chart.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.ui.views.chart.charts.ProblemDistributionBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartView;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class ShowInChartAction extends ProblemAction {
	
	ShowInChartAction(Shell shell, Set problemSet) {
		super(shell, ProblemDistributionBarChart.title3, null, problemSet);
	}

	public void run() {
		final ProblemDistributionBarChart problemChart = new ProblemDistributionBarChart(
				null, elements);
		ChartView.register();
		ChartView.instance.showChart(problemChart, false);
	}
}
