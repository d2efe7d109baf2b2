package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.bar.ProblemsBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class AllItemsChartAction extends AbstractChartAction
{
  public AllItemsChartAction(IItemSelection aSelection)
  {
    super(ProblemsBarChart.LABEL, aSelection);
  }

  /**
   * Every metaclass qualifies, so this chart is offered for any selection type.
   */
  @Override
  protected boolean isListed(MetaClass aMetaClass)
  {
    return true;
  }

  @Override
  protected ChartPanel createChart(EModelElement anEcoreElement,
      MetaClass aMetaClass, List<EModelElement> someEcoreElements)
  {
    return new ProblemsBarChart(anEcoreElement, aMetaClass, someEcoreElements);
  }
}
