/*
 * Orders MarkKind values by label, ignoring case, so the bar and series combos list kinds
 * alphabetically. Both arguments must be MarkKind.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

class MarkKindLabelComparator implements Comparator {

   final PropertiesBarChart owner;

   MarkKindLabelComparator(PropertiesBarChart owner) {
      this.owner = owner;
   }
   
   public int compareLabels(MarkKind kind1, MarkKind kind2) {
      String label1 = kind1.getLabel();
      String label2 = kind2.getLabel();
      return label1.compareToIgnoreCase(label2);
   }

   @Override
   public int compare(Object o1, Object o2) {
      return compareLabels((MarkKind) o1, (MarkKind) o2);
   }

}
