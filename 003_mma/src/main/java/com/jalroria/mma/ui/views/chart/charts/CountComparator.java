/*
 * Orders bars ascending by the Integer count each has in the given map. selectTop then reverses
 * the result so the largest comes first.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.Comparator;
import java.util.Map;

class CountComparator implements Comparator {

    final ChartSeriesData owner;

    private final Map valueSets;

    CountComparator(ChartSeriesData owner, Map valueSets) {
        this.owner = owner;
        this.valueSets = valueSets;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return ((Integer) valueSets.get(o1)).compareTo((Integer) valueSets.get(o2));
    }
}
