/*
 * Orders strings by natural case-sensitive comparison, so "B" sorts before "a"; the owner is not
 * used.
 */
package com.jalroria.mma.ui.attribute;

import java.util.Comparator;

class StringComparator
    implements Comparator<String> {
  final ComboEditor owner;
  StringComparator(ComboEditor creator) {
    owner = creator;
  }

  @Override
  public int compare(String first, String second) {
    return first.compareTo(second);
  }
}
