/*
 * Orders RuleLevel series so that a stricter level sorts before a less strict one, and equal
 * levels compare as 0. Every compared object must be a RuleLevel.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.Comparator;

import com.jalroria.mma.data.common.RuleLevel;

class ItemComparator implements Comparator {

    final ChartSeriesData owner;

    ItemComparator(ChartSeriesData owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        if (o1.equals(o2)) {
            return 0;
        }
        return ((RuleLevel) o1).isStricterThan(((RuleLevel) o2)) ? -1 : +1;
    }
}
