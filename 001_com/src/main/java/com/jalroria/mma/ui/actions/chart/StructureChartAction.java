/*
 * A chart entry that shows related elements as a scatter chart, offered for the same three
 * metaclass categories as the related-elements bar chart.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;
import com.jalroria.mma.ui.views.chart.scatter.RelatedElementsScatterChart;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class StructureChartAction extends AbstractChartAction
{
  public StructureChartAction(IItemSelection aSelection)
  {
    super(RelatedElementsScatterChart.LABEL, aSelection);
  }

  @Override
  protected boolean isListed(MetaClass aMetaClass)
  {
    // Classifier, packager and behavior-node categories are listed; every other category, such as
    // relation or diagram, is excluded.
    ItemKindCategory itemKindCategory = aMetaClass.getItemKind().getCategory();
    if (ItemKindCategory.CLASSIFIER.equals(itemKindCategory)
        || ItemKindCategory.PACKAGER.equals(itemKindCategory)
        || ItemKindCategory.BEHAVIOR_NODE.equals(itemKindCategory))
      return true;
    else
      return false;
  }

  @Override
  protected ChartPanel createChart(EModelElement anEcoreElement,
      MetaClass aMetaClass, List<EModelElement> someEcoreElements)
  {
    // Unlike the bar chart variant, no relation filter is passed, so the scatter chart receives
    // only the element, the metaclass and the matched elements.
    return new RelatedElementsScatterChart(anEcoreElement, aMetaClass, someEcoreElements);
  }
}
