/*
 * Builds the Show in Chart View submenu: four bar-chart actions, a separator, then the structure
 * chart action, each bound to the same selection.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.Icons;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

public class ChartViewMenu extends MenuManager {

    public ChartViewMenu(IItemSelection selection) {

        super("Show in Chart View", Icons.CHART_VIEW.getImageDescriptor(), null);

        add(new ReferenceChartAction(selection));
        add(new ElementChartAction(selection));
        add(new RelatedElementsBarChartAction(selection));
        add(new AllElementsChartAction(selection));
        add(new Separator());
        add(new StructureChartAction(selection));
    }

    /**
     * Returns the sole element of a one-element set, and null otherwise; for example, {a} gives a,
     * while an empty set or {a, b} gives null.
     */
    static EModelElement singleElementOf(Set set) {

        if (set.isEmpty()) {
            return null;
        }

        if (set.size() == 1) {
            return (EModelElement) set.iterator().next();
        }

        return null;
    }
}
