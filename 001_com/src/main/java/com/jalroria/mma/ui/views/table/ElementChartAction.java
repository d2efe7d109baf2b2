/*
 * Action that opens a properties bar chart for the selected elements, labelled with the chart's
 * own name and shown without an icon.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.chart.charts.PropertiesBarChart;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class ElementChartAction extends ElementAction {

  ElementChartAction( final Shell shell, final Set selectedElements) {
    super( shell, selectedElements, PropertiesBarChart.chartName, null);
  }

  @Override
  public void run() {
    // The metaclass comes from the first element only, so the set must not be empty; otherwise
    // next() throws NoSuchElementException.
    final Metaclass metaClass = ActivationManager.getInstance().getKind( (EModelElement) elements.iterator().next()).getPublicMetaclassOrSelf();
    openChart( new PropertiesBarChart( null, elements, metaClass));
  }

}
