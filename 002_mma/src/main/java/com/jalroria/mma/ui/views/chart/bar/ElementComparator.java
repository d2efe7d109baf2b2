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
   public int compare(Object arg0, Object arg1) {
      if (arg0.equals(arg1)) {
         return 0;
      } else if (((RuleLevel) arg0).isStricterThan((RuleLevel) arg1)) {
         return -1;
      }
      return 1;
   }

}
