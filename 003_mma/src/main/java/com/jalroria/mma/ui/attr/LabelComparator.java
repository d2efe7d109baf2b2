/*
 * Sorts mark kinds by display label without regard to case, e.g. "abstract" before "Name"; the
 * panel uses it for every group except "UML standard".
 */
package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

class LabelComparator implements Comparator
{
   final MetaModelPropertyPanel panel;

   LabelComparator(MetaModelPropertyPanel panel)
   {
      this.panel = panel;
   }

   public int compareLabels(MarkKind markKind1, MarkKind markKind2)
   {
      return markKind1.getLabel().compareToIgnoreCase(markKind2.getLabel());
   }

   public int compare(Object markKind1, Object markKind2)
   {
      return compareLabels((MarkKind) markKind1, (MarkKind) markKind2);
   }
}
