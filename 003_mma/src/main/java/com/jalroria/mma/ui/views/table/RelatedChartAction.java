/*
 * Menu action that opens a related-elements bar chart for the selected elements, limited by one
 * element filter. Label and icon come from that filter.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.chart.charts.RelatedElementsBarChart;
import com.jalroria.mma.ui.views.context.ElementFilter;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class RelatedChartAction extends MatrixAction
{
	private final ElementFilter	filter;

	final ChartSubmenu			menu;


	RelatedChartAction(ChartSubmenu menu, Shell shell, Set set, ElementFilter filter)
	{
		super(shell, set, filter.getLabel(), filter.getImageDescriptor());
		this.menu = menu;
		this.filter = filter;
	}


	@Override
	public void run()
	{
		// The metaclass is read from the submenu at run time, not when the action is built.
		showChart(new RelatedElementsBarChart(ChartSubmenu.PROPERTY_TABLE_SELECTION, menu.metaclass, elements, filter));
	}
}
