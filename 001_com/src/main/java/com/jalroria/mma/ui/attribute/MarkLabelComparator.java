/*
 * Sorts mark kinds alphabetically by label, ignoring case, so "alpha" comes before "Beta"; the
 * owning sheet is stored but plays no part in comparing.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

class MarkLabelComparator
    implements Comparator<MarkKind> {

  final PropertySheet owner;
  MarkLabelComparator(PropertySheet creator) {
    owner = creator;
  }

  public int compareLabels(MarkKind markKind1, MarkKind markKind2) {
    return (markKind1.getLabel().compareToIgnoreCase(markKind2.getLabel()));
  }

  public int compare(MarkKind markKind1, MarkKind markKind2) {
    return compareLabels(markKind1, markKind2);
  }
}
