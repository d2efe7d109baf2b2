package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.bar.NestedElementsChartPanel;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class NonRelationChartAction extends AbstractChartAction
{

  public NonRelationChartAction(IItemSelection aSelection)
  {
    super(NestedElementsChartPanel.LABEL, aSelection);
  }

  @Override
  protected boolean isListed(MetaClass aMetaClass)
  {
    ItemKindCategory itemKindCategory = aMetaClass.getItemKind().getCategory();
    // Listed for every category except relations and diagrams. This is the reverse shape of the
    // category checks in the related-elements and structure actions.
    if (ItemKindCategory.RELATION.equals(itemKindCategory)
        || ItemKindCategory.DIAGRAM.equals(itemKindCategory))
      return false;
    else
      return true;
  }

  @Override
  protected ChartPanel createChart(EModelElement anEcoreElement,
      MetaClass aMetaClass, List<EModelElement> someEcoreElements)
  {
    return new NestedElementsChartPanel(anEcoreElement, aMetaClass, someEcoreElements);
  }

}
