/*
 * Offers the related-elements scatter chart for metaclasses in the CLASSIFIER, PACKAGER or
 * BEHAVIOR_NODE categories. It builds a RelatedScatterChart with a new AllRelationshipsFilter for
 * each chart.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;
import com.jalroria.mma.ui.views.chart.relations.RelatedScatterChart;
import com.jalroria.mma.ui.views.context.AllRelationshipsFilter;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class RelatedScatterChartAction extends AbstractChartAction {

	public RelatedScatterChartAction(Shell shell, IItemSelection selection) {
		super(shell, RelatedScatterChart.title, selection);
	}

	@Override
	protected boolean isApplicable(Metaclass metaClass) {
		// Uses the same category test as the related-elements bar chart, so both entries are
		// applicable to the same metaclasses.
		ItemKindCategory category = metaClass.getItemKind().getCategory();
		if (ItemKindCategory.CLASSIFIER.equals(category) || ItemKindCategory.PACKAGER.equals(category) ||
				ItemKindCategory.BEHAVIOR_NODE.equals(category))
			return true;

		return false;
	}

	@Override
	protected ChartPanel createChart(EModelElement singleElement, Metaclass context, List marksToProcess) {
		// This filter comes from the context view package, not from the navigation package used by
		// the bar chart action.
		return new RelatedScatterChart(shell, singleElement, context, marksToProcess, new AllRelationshipsFilter());
	}
}
