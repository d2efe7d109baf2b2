/*
 * A chart entry offered only for classifier, packager and behavior-node metaclasses, showing the
 * elements related to the chosen ones in a bar chart.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.bar.RelatedElementsChart;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;
import com.jalroria.mma.ui.views.detail.RelationFilter;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class RelatedElementsBarChartAction extends AbstractChartAction
{
  public RelatedElementsBarChartAction(IItemSelection aSelection)
  {
    super("Related Elements Bar Chart", aSelection);
  }

  @Override
  protected boolean isListed(MetaClass aMetaClass)
  {
    // Acts as a whitelist: a metaclass of any category outside these three, such as a relation or
    // a diagram, is not listed.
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
    // Each chart gets a new RelationFilter built with its default constructor, so no filter state
    // carries over from one chart to the next.
    return new RelatedElementsChart(anEcoreElement, aMetaClass, someEcoreElements, new RelationFilter());
  }
}
