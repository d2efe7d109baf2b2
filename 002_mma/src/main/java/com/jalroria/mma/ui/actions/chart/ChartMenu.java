/*
 * Builds the "Show in Chart View" submenu from five chart actions sharing the same shell and
 * selection, with a separator before the scatter chart. It also supplies the singleElement helper
 * the chart actions use.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.actions.ShellMenuManager;
import com.jalroria.mma.ui.common.Icons;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;

public class ChartMenu extends ShellMenuManager {

	public ChartMenu(Shell shell, IItemSelection selection) {
		super(shell, "Show in Chart View", Icons.barChartIcon.getImageDescriptor(), null);

		add(new PropertiesChartAction(shell, selection));
		add(new NestedElementsChartAction(shell, selection));
		add(new RelatedElementsChartAction(shell, selection));
		add(new ProblemsChartAction(shell, selection));
		add(new Separator());
		add(new RelatedScatterChartAction(shell, selection));
	}

	/**
	 * Returns the only element of a one-element set, and null for empty or larger sets. For
	 * example, {a} gives a and {a, b} gives null.
	 */
	static EModelElement singleElement(Set elements) {
		if (elements.isEmpty()) return null;
		if (elements.size() == 1) return (EModelElement) elements.iterator().next();
		return null;
	}
}
