/*
 * A chart entry that shows the problems bar chart for the matched elements.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.views.chart.bar.ProblemsBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class AllItemsChartAction extends AbstractChartAction
{
  public AllItemsChartAction(IItemSelection aSelection)
  {
    super(DialogUtils.getShell(), ProblemsBarChart.title, aSelection);
  }

  @Override
  protected boolean isApplicable(Metaclass aMetaClass)
  {
    // Returns true unconditionally, so this entry is never filtered out by metaclass kind.
    return true;
  }

  @Override
  protected ChartPanel createChart(EModelElement anEcoreElement,
      Metaclass aMetaClass, List someEcoreElements)
  {
    return new ProblemsBarChart(shell, anEcoreElement, aMetaClass, someEcoreElements);
  }
}
