/*
 * Orders arbitrary model objects by a text label chosen from the object's type, so mixed lists of
 * elements, kinds, problems and strings can be sorted together.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.readonly.HasElement;
import com.jalroria.mma.data.modelaccess.readonly.HasKind;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

public class LabelComparator implements Comparator {

  public int compare(Object o1, Object o2) {
    // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zeta" sorts before
    // "alpha".
    return labelOf(o1).compareTo(labelOf(o2));
  }

  /**
   * Types are tested in this order, so an object that is both HasElement and HasKind uses the
   * HasElement name; anything unmatched falls back to toDisplayString.
   */
  private String labelOf(Object o) {
    if (o instanceof HasElement) {
      return ((HasElement) o).getName();
    } else if (o instanceof HasKind) {
      return ((HasKind) o).getName();
    } else if (o instanceof EModelElement) {
      return ModelElementHelper.getDisplayName((EModelElement) o);
    } else if (o instanceof Problem) {
      return ((Problem) o).getLabel();
    } else if (o instanceof String) {
      return ((String) o);
    } else {
      return ModelElementAccess.toDisplayString(o);
    }
  }
}
