package com.jalroria.mma.ui.views.matrix;

import java.util.Comparator;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Orders elements by the label stored for them in the names map.
 */
class ElementNameComparator implements Comparator
{
    final MatrixPanel view;

    /** Maps element to label string. */
    private final Map names;

    /**
     * Create new comparator.
     * @param namesMap names registry.
     */
    ElementNameComparator (MatrixPanel view, Map namesMap)
    {
        this.view = view;
        names = namesMap;
    }
    
     /**
      * Compare elements alphabetically.
      * @param elem1 first element
      * @param elem2 second element
      * @return comparison result
      */
  public int compareByName(EModelElement elem1, EModelElement elem2)
  {
    final String n1 = (String) names.get(elem1);
    final String n2 = (String) names.get(elem2);
    // Both elements need an entry in the map, otherwise this throws NullPointerException. Ordering
    // is case-sensitive String order.
    return n1.compareTo(n2);
  }

  //  Implement the Comparator interface using EModelElement objects
  @Override
  public int compare(Object o1, Object o2)
  {
        return compareByName((EModelElement) o1, (EModelElement) o2);
    }
}
