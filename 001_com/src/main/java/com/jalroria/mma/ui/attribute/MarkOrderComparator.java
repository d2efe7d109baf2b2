/*
 * Sorts mark kinds by the ordering MarkKind.order defines, wrapped as a Comparator; the owning
 * sheet is kept but plays no part in the comparison.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

class MarkOrderComparator
    implements Comparator<MarkKind> {

  final PropertySheet owner;
  MarkOrderComparator(PropertySheet creator) {
    owner = creator;
  }

  public int compareOrder(MarkKind markKind1, MarkKind markKind2) {
    return MarkKind.order(markKind1, markKind2);
  }

  public int compare(MarkKind markKind1, MarkKind markKind2) {
    return compareOrder(markKind1, markKind2);
  }
}
