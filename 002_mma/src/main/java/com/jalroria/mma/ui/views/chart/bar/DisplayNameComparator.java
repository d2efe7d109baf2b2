/*
 * Orders keys by the owner's display name, ignoring case; sortBars uses it for the ascending A to
 * Z bar order.
 */
package com.jalroria.mma.ui.views.chart.bar;

import java.util.Comparator;

class DisplayNameComparator implements Comparator {

   final ChartDataSet owner;

   DisplayNameComparator(ChartDataSet owner) {
      this.owner = owner;
   }

   @Override
   public int compare(Object key1, Object key2) {
      String displayName1 = owner.getDisplayName(key1);
      String displayName2 = owner.getDisplayName(key2);
      return displayName1.compareToIgnoreCase(displayName2);
   }

}
