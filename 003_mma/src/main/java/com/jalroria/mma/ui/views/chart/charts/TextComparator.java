/*
 * Orders bars case-insensitively by the owner's textOf text. sortItems uses it for name order.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.Comparator;

class TextComparator implements Comparator {

    final ChartSeriesData owner;

    TextComparator(ChartSeriesData owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return owner.textOf(o1).compareToIgnoreCase(owner.textOf(o2));
    }
}
