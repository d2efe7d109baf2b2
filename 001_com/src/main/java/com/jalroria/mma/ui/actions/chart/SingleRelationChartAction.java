package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.bar.PropertiesBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class SingleRelationChartAction extends AbstractChartAction
{

  public SingleRelationChartAction(IItemSelection aSelection)
  {
    super(PropertiesBarChart.LABEL, aSelection);
  }

  /**
   * Listed when at least one property has a fixed domain and an upper bound of exactly 1.
   */
  @Override
  protected boolean isListed(MetaClass aMetaClass)
  {
    for (MetaProperty metaProperty : aMetaClass.getProperties())
    {
      // Null entries in the property list are skipped rather than failing.
      if (metaProperty != null
          && metaProperty.hasFixedDomain()
          && metaProperty.getUpperBound() == 1)
        return true;
    }
    // A metaclass with no properties, or none that qualify, never lists this chart.
    return false;
  }

  @Override
  protected ChartPanel createChart(EModelElement anEcoreElement,
      MetaClass aMetaClass, List<EModelElement> someEcoreElements)
  {
    return new PropertiesBarChart(anEcoreElement, someEcoreElements, aMetaClass);
  }

}
