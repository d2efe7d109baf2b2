/*
 * Orders bars ascending by their Integer total in the given map. sortByTotal passes getTotals,
 * which holds an entry for every shown bar.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.Comparator;
import java.util.Map;

class TotalComparator implements Comparator {

    final ChartSeriesData owner;

    private final Map totals;

    TotalComparator(ChartSeriesData owner, Map totals) {
        this.owner = owner;
        this.totals = totals;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return ((Integer) totals.get(o1)).compareTo((Integer) totals.get(o2));
    }
}
