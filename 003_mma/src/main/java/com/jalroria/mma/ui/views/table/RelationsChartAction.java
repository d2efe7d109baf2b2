/*
 * Menu action that opens a related-elements chart for the selected elements through one filter.
 * Its label and icon come from that filter.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.chart.relations.RelatedElementsChart;
import com.jalroria.mma.ui.views.context.ElementFilter;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class RelationsChartAction extends MatrixAction
{
	private final ElementFilter	filter;

	final ChartSubmenu			menu;


	RelationsChartAction(ChartSubmenu menu, Shell shell, Set set, ElementFilter filter)
	{
		super(shell, set, filter.getLabel(), filter.getImageDescriptor());
		this.menu = menu;
		this.filter = filter;
	}


	@Override
	public void run()
	{
		// Reads the submenu's metaclass when run, so it always charts against the submenu's
		// current metaclass field.
		showChart(new RelatedElementsChart(ChartSubmenu.PROPERTY_TABLE_SELECTION, menu.metaclass, elements, filter));
	}
}
