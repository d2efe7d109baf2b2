/*
 * Base for the chart menu entries. Subclasses decide which metaclasses apply and build a
 * ChartPanel, while this class collects the model elements and shows the panel. addItems charts
 * the selection's elements matching one metaclass, and showAll charts elements of the given
 * metaclasses across all activations.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.readonly.AllActivations;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.actions.OccurrenceMenuManager;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;
import com.jalroria.mma.ui.views.chart.common.ChartView;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

@SuppressWarnings("deprecation")
abstract class AbstractChartAction extends OccurrenceMenuManager
{
  public AbstractChartAction(String aLabel, IItemSelection aSelection)
  {
    super(aLabel, null, aSelection);
  }

  private final void showPanel(ChartPanel aPanel)
  {
    // The view is activated before INSTANCE is used to display the panel.
    ChartView.activateView();
    ChartView.INSTANCE.displayChart(aPanel, true);
  }

  @Override
  protected void addItems(Set aSelection, MetaClass aMetaClass)
  {
    List<EModelElement> ecoreElements = ModelElementHelper.findElementsOfTypes(aSelection, aMetaClass);
    // The chart is tied to a single element only when the selection holds exactly one; otherwise
    // null is passed.
    showPanel(createChart(ChartViewMenu.getSingleElement(aSelection),
        aMetaClass, ecoreElements));
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void showAll(Set someMetaClasses)
  {
    List<EModelElement> ecoreElements = ModelElementHelper.filterElementsByTypes(
        null, someMetaClasses);
    // Takes the first metaclass from the set, so an empty set makes next() throw.
    MetaClass metaClass = (MetaClass) someMetaClasses.iterator().next();

    showPanel(createChart(AllActivations.ALL_ACTIVATIONS, metaClass, ecoreElements));
  }

  protected abstract ChartPanel createChart(EModelElement anEcoreElement,
      MetaClass aMetaClass, List<EModelElement> someEcoreElements);
}
