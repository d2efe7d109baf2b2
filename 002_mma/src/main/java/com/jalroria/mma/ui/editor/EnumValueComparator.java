/*
 * Orders enumeration choices by String.compareTo, so uppercase sorts before lowercase, as in
 * "Zeta" before "alpha". A non-String element makes compare throw ClassCastException.
 */
package com.jalroria.mma.ui.editor;

import java.util.Comparator;

class EnumValueComparator implements Comparator {

  final EnumValueEditor owner;
  
  EnumValueComparator(EnumValueEditor editor) {
    owner = editor;
  }

  /**
   * Compare two strings
   * @param s1
   * @param s2
   * @return s1.compareTo(s2)
   */
  public int compareStrings(String s1, String s2) {
    return s1.compareTo(s2);
  }
  
  public int compare(Object o1, Object o2) {
    return compareStrings((String) o1, (String) o2);
  }

}
