/*
 * Orders MarkKind objects case-insensitively by label. PropertiesBarChart sorts its kinds with it
 * before filling both combos, so combo index i matches kinds.get(i).
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

class MarkKindLabelComparator implements Comparator {

    final PropertiesBarChart owner;

    MarkKindLabelComparator(PropertiesBarChart owner) {
        this.owner = owner;
    }

    public int compareLabels(MarkKind o1, MarkKind o2) {
        return o1.getLabel().compareToIgnoreCase(o2.getLabel());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareLabels((MarkKind) o1, (MarkKind) o2);
    }
}
