/*
 * Offers the related-elements bar chart for metaclasses in the CLASSIFIER, PACKAGER or
 * BEHAVIOR_NODE categories. It builds a RelatedElementsBarChart with a new AllRelationshipsFilter
 * for each chart.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.bar.RelatedElementsBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;
import com.jalroria.mma.ui.views.navigation.AllRelationshipsFilter;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class RelatedElementsChartAction extends AbstractChartAction {

	public RelatedElementsChartAction(Shell shell, IItemSelection selection) {
		super(shell, "Related Elements Bar Chart", selection);
	}

	@Override
	protected boolean isApplicable(Metaclass metaClass) {
		// Any other category, such as RELATION or DIAGRAM, makes this entry not applicable.
		ItemKindCategory category = metaClass.getItemKind().getCategory();
		if (ItemKindCategory.CLASSIFIER.equals(category) || ItemKindCategory.PACKAGER.equals(category) ||
				ItemKindCategory.BEHAVIOR_NODE.equals(category))
			return true;

		return false;
	}

	@Override
	protected ChartPanel createChart(EModelElement singleElement, Metaclass context, List marksToProcess) {
		// This filter class comes from the navigation view package. The scatter chart action uses
		// a class of the same name from the context view package.
		return new RelatedElementsBarChart(shell, singleElement, context, marksToProcess, new AllRelationshipsFilter());
	}
}
