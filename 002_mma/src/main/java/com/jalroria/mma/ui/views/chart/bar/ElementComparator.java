package com.jalroria.mma.ui.views.chart.bar;

import java.util.Comparator;

import com.jalroria.mma.data.common.RuleLevel;

/**
 * Orders rule level keys by isStricterThan. Both arguments must be RuleLevel, and equal values compare as
 * 0.
 */
class ElementComparator implements Comparator {

   final ChartDataSet owner;

   ElementComparator(ChartDataSet owner) {
      this.owner = owner;
   }

   @Override
   public int compare(Object o1, Object o2) {
      if (o1.equals(o2)) {
         return 0;
      } else if (((RuleLevel) o1).isStricterThan((RuleLevel) o2)) {
         return -1;
      }
      return 1;
   }

}
