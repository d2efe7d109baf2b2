/*
 * Orders keys by their count in the given map, smallest first; limitToTopBars reverses the result
 * to rank bars by total. Every compared key must have an entry.
 */
package com.jalroria.mma.ui.views.chart.bar;

import java.util.Comparator;
import java.util.Map;

class ElementCountComparator implements Comparator {
   
   final ChartDataSet owner;
   private final Map counts;

   ElementCountComparator(ChartDataSet owner, Map counts) {
      this.owner = owner;
      this.counts = counts;
   }
   
   @Override
   public int compare(Object key1, Object key2) {
      int count1 = (Integer) counts.get(key1);
      int count2 = (Integer) counts.get(key2);
      return Integer.valueOf(count1).compareTo(count2);
   }
   
}
