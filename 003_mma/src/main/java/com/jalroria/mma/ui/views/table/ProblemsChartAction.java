/*
 * Menu action that opens a problems bar chart for the selected elements. It reads the submenu's
 * metaclass at run time.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.chart.charts.ProblemsBarChart;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class ProblemsChartAction extends MatrixAction
{
	final ChartSubmenu	menu;


	ProblemsChartAction(ChartSubmenu menu, Shell shell, Set set)
	{
		super(shell, set, ProblemsBarChart.title2, null);
		this.menu = menu;
	}


	@Override
	public void run()
	{
		showChart(new ProblemsBarChart(ChartSubmenu.PROPERTY_TABLE_SELECTION, menu.metaclass, elements));
	}
}
