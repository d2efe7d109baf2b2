/*
 * Orders keys by the owner's sort label, ignoring case; getSortedSeries reverses this order for
 * series that are not RuleLevel.
 */
package com.jalroria.mma.ui.views.chart.bar;

import java.util.Comparator;

class LabelComparator implements Comparator {

   final ChartDataSet owner;

   LabelComparator(ChartDataSet owner) {
      this.owner = owner;
   }

   @Override
   public int compare(Object o1, Object o2) {
      return owner.getSortLabel(o1).compareToIgnoreCase(owner.getSortLabel(o2));
   }

}
