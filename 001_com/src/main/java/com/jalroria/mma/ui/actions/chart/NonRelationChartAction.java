/*
 * A chart entry that shows nested elements in a bar chart, offered for every metaclass kind except
 * relations and diagrams.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.views.chart.bar.NestedElementsChartPanel;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class NonRelationChartAction extends AbstractChartAction
{

  public NonRelationChartAction(IItemSelection aSelection)
  {
    super(DialogUtils.getShell(), NestedElementsChartPanel.TITLE, aSelection);
  }

  @Override
  protected boolean isApplicable(Metaclass aMetaClass)
  {
    // Filters by item-kind category. Relation and diagram categories return false, and every other
    // category returns true, so a classifier or packager metaclass is applicable.
    ItemKindCategory itemKindCategory = aMetaClass.getItemKind().getCategory();
    if (ItemKindCategory.RELATION.equals(itemKindCategory)
        || ItemKindCategory.DIAGRAM.equals(itemKindCategory))
      return false;
    else
      return true;
  }

  @Override
  protected ChartPanel createChart(EModelElement anEcoreElement,
      Metaclass aMetaClass, List someEcoreElements)
  {
    return new NestedElementsChartPanel(shell, anEcoreElement, aMetaClass, someEcoreElements);
  }

}
