package com.jalroria.mma.ui.selection;

import java.util.Comparator;

/**
 * Compares two enclosed model elements by their name.
 */
class ElementNameComparator implements Comparator {

  final ElementCandidates owner;

  ElementNameComparator(ElementCandidates owner) {
    this.owner = owner;
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Ignores case, so "abc" and "ABC" compare equal, and Collections.sort keeps their existing
    // order.
    return owner.sortKey(o1).compareToIgnoreCase(owner.sortKey(o2));
  }

}
