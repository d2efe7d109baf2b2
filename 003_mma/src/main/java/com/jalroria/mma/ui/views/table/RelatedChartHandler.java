/*
 * Supplies the related-elements bar chart entries of the metamodel submenu. It accepts relation
 * metaclasses that have elements and charts the submenu's elements filtered by the chosen
 * metaclass.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ItemActionHandler;
import com.jalroria.mma.ui.views.chart.charts.RelatedElementsBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartView;
import com.jalroria.mma.ui.views.context.ModelElementFilter;

import java.util.Set;

class RelatedChartHandler implements ItemActionHandler
{
	final ChartSubmenu	menu;


	RelatedChartHandler(ChartSubmenu menu)
	{
		super();
		this.menu = menu;
	}


	@Override
	public boolean accepts(Metaclass kind)
	{
		ItemKindCategory category = kind.getItemKind().getCategory();
		Set set = ActivationManager.getInstance().getElementsOfKind(kind);

		if (ItemKindCategory.RELATION.equals(category) && !set.isEmpty())
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	@Override
	public void perform(Metaclass kind)
	{
		ChartView.register();
		ModelElementFilter filter = new ModelElementFilter(kind);
		RelatedElementsBarChart chart = new RelatedElementsBarChart(ChartSubmenu.PROPERTY_TABLE_SELECTION, null, menu.elements, filter);
		ChartView.instance.showChart(chart, false);
	}
}
