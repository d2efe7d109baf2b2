/*
 * Orders objects case-insensitively by the owner's labelOf text, so label formatting decides
 * series order.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.Comparator;

class LabelComparator implements Comparator {

    final ChartSeriesData owner;

    LabelComparator(ChartSeriesData owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return owner.labelOf(o1).compareToIgnoreCase(owner.labelOf(o2));
    }
}
