/*
 * Item callback for the related-elements bar-chart submenu of ChartViewMenu. It offers relation
 * metaclasses with at least one element. For a chosen one it shows a RelatedElementsBarChart of
 * the menu's selection, filtered by an ElementSetFilter on that metaclass.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ItemActionHandler;
import com.jalroria.mma.ui.views.chart.bar.RelatedElementsBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartView;
import com.jalroria.mma.ui.views.navigation.ElementSetFilter;

import java.util.Set;

class RelationChartCallback implements ItemActionHandler {

	final ChartViewMenu owner;

	RelationChartCallback(final ChartViewMenu owner) {
		this.owner= owner;
	}

	@Override
	public boolean accepts(final Metaclass element) {
		final ItemKindCategory category= element.getItemKind().getCategory();
		final Set related= ActivationManager.getInstance().getElementsOfKind(element);
		// Both tests must pass: the metaclass's kind must be in the RELATION category, and the
		// activation manager must report at least one element of it.
		if (ItemKindCategory.RELATION.equals(category) && !related.isEmpty()) return true;
		else return false;
	}

	@Override
	public void perform(final Metaclass element) {
		// The chart view is registered before the static ChartView.instance is used.
		ChartView.register();

		final ElementSetFilter customMapper= new ElementSetFilter(element);
		// Passes a null model, whereas ChartTypeAction passes the menu's model; the false flag
		// goes to showChart unchanged.
		final RelatedElementsBarChart chart= new RelatedElementsBarChart(owner.shell, ChartViewMenu.PROPERTY_TABLE_SELECTION, null, owner.selectedElements, customMapper);
		ChartView.instance.showChart(chart, false);

	}

}
