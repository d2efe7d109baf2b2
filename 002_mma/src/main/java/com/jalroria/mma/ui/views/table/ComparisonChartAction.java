/*
 * Menu action that opens a problems bar chart for the selection and the owning menu's model
 * metaclass, labelled with the chart's title and shown without an icon.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.chart.bar.ProblemsBarChart;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class ComparisonChartAction extends ChartLaunchAction {


	final ChartViewMenu owner;


	ComparisonChartAction(final ChartViewMenu owner, final Shell shell, final Set selection) {
		super(shell, selection, ProblemsBarChart.title, null);
		this.owner= owner;
	}

	@Override
	public void run() {
		final ProblemsBarChart chart= new ProblemsBarChart(shell, ChartViewMenu.PROPERTY_TABLE_SELECTION, owner.model, selection);
		showPanel(chart);
	}

}
