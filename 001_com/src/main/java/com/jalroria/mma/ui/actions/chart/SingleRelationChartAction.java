/*
 * A chart entry that shows property values in a bar chart. It is offered only for metaclasses that
 * have at least one single-valued property with fixed values.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.views.chart.bar.PropertiesBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class SingleRelationChartAction extends AbstractChartAction
{

  public SingleRelationChartAction(IItemSelection aSelection)
  {
    super(DialogUtils.getShell(), PropertiesBarChart.TITLE, aSelection);
  }

  @Override
  protected boolean isApplicable(Metaclass aMetaClass)
  {
    // A metaclass qualifies as soon as one non-null property has fixed values and an upper bound
    // of exactly 1. A property with any other bound, or without fixed values, never qualifies, and
    // a metaclass with no properties returns false.
    for (PropertyDefinition metaProperty : (List<PropertyDefinition>) aMetaClass.getProperties())
    {
      if (metaProperty != null
          && metaProperty.hasFixedValues()
          && metaProperty.getUpperBound() == 1)
        return true;
    }
    return false;
  }

  @Override
  protected ChartPanel createChart(EModelElement anEcoreElement,
      Metaclass aMetaClass, List someEcoreElements)
  {
    return new PropertiesBarChart(shell, anEcoreElement, someEcoreElements, aMetaClass);
  }

}
