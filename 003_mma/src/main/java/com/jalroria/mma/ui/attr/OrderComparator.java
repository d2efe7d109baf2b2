/*
 * Sorts mark kinds by the ordering MarkKind.order defines; the panel applies it only to the "UML
 * standard" group, instead of the alphabetic order used elsewhere.
 */
package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

class OrderComparator implements Comparator
{
   final MetaModelPropertyPanel panel;

   OrderComparator(MetaModelPropertyPanel panel)
   {
      this.panel = panel;
   }

   public int compareOrder(MarkKind markKind1, MarkKind markKind2)
   {
      return MarkKind.order(markKind1, markKind2);
   }

   public int compare(Object markKind1, Object markKind2)
   {
      return compareOrder((MarkKind) markKind1, (MarkKind) markKind2);
   }
}
