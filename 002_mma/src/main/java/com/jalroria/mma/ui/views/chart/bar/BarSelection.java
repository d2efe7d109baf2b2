/*
 * Immutable record of one hit bar segment: its bar object, its series object and the segment count
 * truncated to an int.
 */
package com.jalroria.mma.ui.views.chart.bar;

/**
 * User selection of one bar segment.
 */
class BarSelection {
    final Object category;
    final Object element;
    final int value;

    public BarSelection(Object category, Object element, int value) {
        this.category = category;
        this.element = element;
        this.value = value;
    }
}
