package com.jalroria.mma.ui.views.chart.bar;

import java.util.Comparator;

import com.jalroria.mma.data.common.Severity;

/**
 * Orders Severity keys by isHigherThan. Both arguments must be Severity, and equal values compare as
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
      } else if (((Severity) arg0).isHigherThan((Severity) arg1)) {
         return -1;
      }
      return 1;
   }

}
