/*
 * Menu listener that passes the elements last stored in ScatterChart.selectedElements by a hover
 * or click to the handler's showInView.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SelectionForwardListener implements Listener
{
    final ScatterChart chart;
    private final ChartMenuContributor selectionHandler;
    
    SelectionForwardListener(ScatterChart chart, ChartMenuContributor selectionHandler) {
        this.chart = chart;
        this.selectionHandler = selectionHandler;
    }

    public void handleEvent(Event event) {
        // Reads the shared static selection, so it acts on whichever point the pointer last moved
        // over or clicked, possibly in another chart.
        selectionHandler.showInView(ScatterChart.selectedElements);
    }

}
