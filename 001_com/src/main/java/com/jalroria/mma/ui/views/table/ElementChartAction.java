package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.views.chart.bar.PropertiesBarChart;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class ElementChartAction extends ElementAction {

  ElementChartAction( final Shell shell, final Set selectedElements) {
    super( shell, selectedElements, PropertiesBarChart.LABEL, null);
  }

  @Override
  public void run() {
    // The first selected element decides the chart's metaclass, so the selection must not be
    // empty.
    final MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf( (EModelElement) elements.iterator().next()).getPublicConcreteMetaClass();
    openChart( new PropertiesBarChart( null, elements, metaClass));
  }

}
