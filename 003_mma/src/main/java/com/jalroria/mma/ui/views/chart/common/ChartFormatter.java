/*
 * Static helpers that turn chart values into display text and attach chart menu entries. Two
 * static fields are shared by every chart: the scope element, which ChartView sets before a panel
 * is shown or its element changes, and the context flag, which ContextToggleAction sets.
 * formatValue always labels model elements relative to the scope, while formatUnscoped does so
 * only while the flag is on. Other values go through ModelElementAccess, with empty or blank text
 * made visible.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.readonly.ElementWrapper;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.swtchart.Chart;

public class ChartFormatter {

  private final static String NO_VALUE = "<No value>";
  
  private final static String EMPTY_STRING = "<Empty string>";

  private static boolean contextMode = false;
  
  private static EModelElement scopeElement = null;

  /**
   * Falls back to PredefinedItem.UNKNOWN when ActivationManager knows no kind for the element;
   * otherwise the kind's public metaclass is returned.
   */
  public static Metaclass getDataType(EModelElement element) {
    Metaclass t = ActivationManager.getInstance().getKind(element);
    if (t == null) {
      return PredefinedItem.UNKNOWN;
    }
    return t.getPublicMetaclassOrSelf();
  }

  static void setContextMode(boolean b) {
    contextMode = b;
  }

  static void setScopeElement(EModelElement element) {
    // Null becomes ElementWrapper.EMPTY, so after the first call formatValue does not hand the
    // labeler a null scope.
    if (element == null) {
      scopeElement = ElementWrapper.EMPTY;
    } else {
      scopeElement = element;
    }
  }

  
  public static String formatValue(Object o) {
    if (o == null) {
      return NO_VALUE;
    }
    // A metaclass with an owner model gets that model's name appended, e.g. Block owned by Sys
    // gives "Block (Sys)".
    if (o instanceof Metaclass) {
      Metaclass dataType = (Metaclass) o;
      if (dataType.getOwnerModel() == null) {
        return dataType.getName();
      } 
      return dataType.getName() + " (" + dataType.getOwnerModel().getName() + ")";
    }
    if (o instanceof RuleLevel) {
      String text = ((RuleLevel) o).getMessage();
      // The message must be non-empty, since its first character is read and upper-cased.
      return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
    if (o instanceof EModelElement) {
      return ModelElementLabeler.label(scopeElement, (EModelElement) o);
    }
    return markEmpty( ModelElementAccess.toDisplayString(o) );
  }

  public static String formatUnscoped(Object o) {
    if (o == null) {
      return NO_VALUE;
    }
    if (o instanceof Metaclass) {
      return ((Metaclass) o).getName();
    }
    if (o instanceof RuleLevel) {
      String text = ((RuleLevel) o).getMessage();
      return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
    if (o instanceof EModelElement) {
      if (contextMode) {
        return ModelElementLabeler.label(scopeElement, (EModelElement) o);
      }
      return ModelElementLabeler.label(null, (EModelElement) o);
    }
    return markEmpty( ModelElementAccess.toDisplayString(o) );
  }

  /**
   * Makes empty and blank labels visible
   */
  private static String markEmpty(String label) {
    if ("".equals(label)) {
      return EMPTY_STRING;
    }
    // Whitespace-only text is replaced by its length, e.g. three spaces give "<3 space>".
    if ("".equals( label.trim() )) {      
      return "<" + Integer.toString( label.length() ) + " space>";
    }
    return label;
  }

  public static void addContextMenu(Chart chart, ChartMenuContributor contextProvider, Listener menuListener) {
    // A null contributor, or a contributor that returns no item, leaves the plot area's menu
    // unchanged.
    if (contextProvider == null) {
      return;
    }
    MenuItem item = contextProvider.createMenuItem( chart.getPlotArea().getMenu() );
    if (item == null) {
      return;
    }    
    item.addListener(SWT.Selection, menuListener);
  }
  
}
