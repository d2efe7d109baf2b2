/*
 * Item callback for the scatter-chart submenu of ChartViewMenu. It offers relation metaclasses
 * that have at least one element. For a chosen one it shows a RelatedScatterChart of the menu's
 * selection, filtered by a ModelElementFilter on that metaclass.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ItemActionHandler;
import com.jalroria.mma.ui.views.chart.common.ChartView;
import com.jalroria.mma.ui.views.chart.relations.RelatedScatterChart;
import com.jalroria.mma.ui.views.context.ModelElementFilter;

import java.util.Set;

class PieChartCallback implements ItemActionHandler {

	final ChartViewMenu owner;

	PieChartCallback(final ChartViewMenu owner) {
		this.owner= owner;
	}

	@Override
	public boolean accepts(final Metaclass element) {
		final ItemKindCategory category= element.getItemKind().getCategory();
		final Set related= ActivationManager.getInstance().getElementsOfKind(element);
		// Both tests must pass: the kind's category must be RELATION and at least one element of
		// the metaclass must exist.
		if (ItemKindCategory.RELATION.equals(category) && !related.isEmpty()) return true;
		else return false;
	}

	@Override
	public void perform(final Metaclass element) {
		// The chart view is registered before the static ChartView.instance is used.
		ChartView.register();

		final ModelElementFilter customMapper= new ModelElementFilter(element);
		// The model argument is null here, unlike PieChartTypeAction, which passes the menu's
		// model.
		final RelatedScatterChart chart= new RelatedScatterChart(owner.shell, ChartViewMenu.PROPERTY_TABLE_SELECTION, null, owner.selectedElements, customMapper);
		ChartView.instance.showChart(chart, false);

	}

}
