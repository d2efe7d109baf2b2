/*
 * Menu action that opens a nested-elements bar chart for the selected elements. It reads the
 * submenu's metaclass each time it runs.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.chart.charts.NestedElementsBarChart;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class NestedElementsChartAction extends MatrixAction
{
	final ChartSubmenu	menu;


	NestedElementsChartAction(ChartSubmenu menu, Shell shell, Set set)
	{
		super(shell, set, NestedElementsBarChart.chartName, null);
		this.menu = menu;
	}


	@Override
	public void run()
	{
		showChart(new NestedElementsBarChart(ChartSubmenu.PROPERTY_TABLE_SELECTION, menu.metaclass, elements));
	}
}
