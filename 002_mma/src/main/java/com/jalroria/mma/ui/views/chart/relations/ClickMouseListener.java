/*
 * Turns a mouse press on the scatter plot area into an open request. It first records the elements
 * of the point under the cursor in the shared ScatterChart selection, then hands that set to the
 * menu contributor; double clicks and releases do nothing.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.swtchart.Chart;

final class ClickMouseListener implements MouseListener
{
    private final Chart chart;
    private final ScatterData data;
    private final ChartMenuContributor selectionHandler;


    ClickMouseListener(Chart chart, 
                       ScatterData data, 
                       ChartMenuContributor selectionHandler) {
        this.chart = chart;
        this.data = data;
        this.selectionHandler = selectionHandler;
    }

    public void mouseDoubleClick(MouseEvent e) {
        // Nothing to do
    }

    /**
     * Order matters: updateSelection must run first because openSelected reads the static field it
     * sets, and a press on empty space passes an empty set.
     */
    public void mouseDown(MouseEvent event) {
        ScatterChart.updateSelection(chart, data, event, false);
        selectionHandler.openSelected(ScatterChart.selectedElements);
    }

    public void mouseUp(MouseEvent e) {
        // Nothing to do
    }
    
}
