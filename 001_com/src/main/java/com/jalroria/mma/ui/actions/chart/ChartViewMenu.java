/*
 * Builds the "Show in Chart View" submenu from a fixed set of chart entries that all share the
 * same selection. A separator sets the structure chart apart from the bar charts.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

@SuppressWarnings("deprecation")
public class ChartViewMenu extends MenuManager
{
  public ChartViewMenu(IItemSelection aSelection)
  {
    super("Show in Chart View", ImageRegistry.getDefault().chartViewImage.getImageDescriptor(), null);
    add(new SingleRelationChartAction(aSelection));
    add(new NonRelationChartAction(aSelection));
    add(new RelatedElementsBarChartAction(aSelection));
    add(new AllItemsChartAction(aSelection));
    add(new Separator());
    add(new StructureChartAction(aSelection));
  }

  /**
   * Returns the only element of a one-item selection, and null for an empty or multi-item one.
   * Callers therefore get a chart bound to an element only when exactly one is selected.
   */
  static EModelElement getSingleElement(Set aSelection)
  {
    if (aSelection.isEmpty())
      return null;
    else if (aSelection.size() == 1)
      return (EModelElement) aSelection.iterator().next();
    else
      return null;
  }
}
