/*
 * Base for chart panels that work on a collection of model elements and one metaclass. The
 * constructor passes shell, title, element and input to ChartStatisticsPanel. When no metaclass is
 * given, it derives one from the elements.
 */
package com.jalroria.mma.ui.views.chart.bar;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;

/**
 * The base class for graphical chart sub-classified by a class of a model.
 */
abstract class BaseModelChart extends ChartStatisticsPanel {

   protected Collection elements;
   protected final Metaclass model;

   BaseModelChart(Shell shell, EModelElement element, String title,
                  Metaclass model, Collection elements, Object input) {
      super(shell, title, element, input);
      this.elements = elements;
      this.model = model == null ? findCommonModel(elements) : model;
   }

   /**
    * Returns the kind ActivationManager reports when every element agrees on it, and null
    * otherwise. For example, three elements of kind K give K, but one other kind gives null. Null
    * or empty input also gives null.
    */
   private static Metaclass findCommonModel(Collection elements) {
      Metaclass result = null;
      if (elements == null) {
         return null;
      }
      for (Object element : elements) {
         Metaclass currentClass = ActivationManager.getInstance().getKind((EModelElement) element);
         if (result == null) {
            result = currentClass;
         } else if (!result.equals(currentClass)) {
            return null;
         }
      }
      return result;
   }

}
