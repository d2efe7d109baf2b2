/*
 * Offers the nested-elements bar chart for metaclasses whose item kind category is neither
 * RELATION nor DIAGRAM. createChart builds a NestedElementsChartPanel from the shell and the
 * arguments prepared by the base class.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.bar.NestedElementsChartPanel;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class NestedElementsChartAction extends AbstractChartAction {

	public NestedElementsChartAction(Shell shell, IItemSelection selection) {
		super(shell, NestedElementsChartPanel.TITLE, selection);
	}

	@Override
	protected boolean isApplicable(Metaclass metaClass) {
		// Example: a CLASSIFIER category is applicable and a DIAGRAM category is not. A null
		// category passes both checks and counts as applicable.
		ItemKindCategory category = metaClass.getItemKind().getCategory();
		if (!ItemKindCategory.RELATION.equals(category) && !ItemKindCategory.DIAGRAM.equals(category))
			return true;
		return false;
	}

	@Override
	protected ChartPanel createChart(EModelElement singleElement, Metaclass context, List marksToProcess) {
		return new NestedElementsChartPanel(shell, singleElement, context, marksToProcess);
	}
}
