/*
 * Orders bar keys by their count in the given map, largest first, so counts 3 and 7 put the 7 bar
 * ahead. A key missing from the map fails on unboxing.
 */
package com.jalroria.mma.ui.views.chart.bar;

import java.util.Comparator;
import java.util.Map;

class DescendingCountComparator implements Comparator {

   final ChartDataSet owner;
   private final Map counts;

   DescendingCountComparator(ChartDataSet owner, Map counts) {
      this.owner = owner;
      this.counts = counts;
   }

   @Override
   public int compare(Object key1, Object key2) {
      int count1 = (Integer) counts.get(key1);
      int count2 = (Integer) counts.get(key2);
      return Integer.valueOf(count2).compareTo(count1);
   }

}
