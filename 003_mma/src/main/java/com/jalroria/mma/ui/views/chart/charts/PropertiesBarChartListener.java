package com.jalroria.mma.ui.views.chart.charts;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Apply listener that rebuilds the chart from the owner's current element and elements.
 * updateChart reads the combo selections itself. Default selection does nothing.
 */
class PropertiesBarChartListener implements SelectionListener {

    final PropertiesBarChart owner;

    PropertiesBarChartListener(PropertiesBarChart owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent event) {
        owner.updateChart(owner.element, owner.elements);
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }
}
