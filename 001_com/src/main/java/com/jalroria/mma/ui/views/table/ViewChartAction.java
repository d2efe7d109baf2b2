/*
 * Action, labelled with the nested-elements chart name, that opens a nested elements bar chart for
 * its element set and the menu's model in the chart view.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.chart.charts.NestedElementsBarChart;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

/**
 * Displays a nested elements chart for the selected elements.
 */
class ViewChartAction extends ElementAction {

    final ChartViewMenu view;

    ViewChartAction(ChartViewMenu view, Shell shell, Set elements) {
        super(shell, elements, NestedElementsBarChart.chartName, null);
        this.view = view;
    }

    @Override
    public void run() {
        openChart(new NestedElementsBarChart(ChartViewMenu.PROPERTY_TABLE_SELECTION, view.model, elements));
    }
}
