package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.ui.views.chart.charts.ProblemDistributionBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartView;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

/**
 * Show the distribution of elements in a graph.
 * 
 */
class ShowChartAction extends ChartActionBase {
	/**
	 * Default constructor.
	 * 
	 * @param shell
	 *            parent shell
	 * @param itemsX
	 *            items to show in the chart
	 */
	ShowChartAction(Shell shell, Set itemsX) {
		// The chart title is used as the action text, with no icon.
		super(shell, ProblemDistributionBarChart.title3, null, itemsX);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		ProblemDistributionBarChart c = new ProblemDistributionBarChart(null, items);
		// The view is registered before its shared instance is used on the next line to show the
		// chart.
		ChartView.register();
		ChartView.instance.showChart(c, false);
	}
}
