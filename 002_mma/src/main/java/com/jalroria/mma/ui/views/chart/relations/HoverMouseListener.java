/*
 * On every mouse move over the plot area, sets the shared ScatterChart selection to the elements
 * of the point under the cursor, or to an empty set, so that menu actions act on the hovered
 * point.
 */
package com.jalroria.mma.ui.views.chart.relations;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.swtchart.Chart;

final class HoverMouseListener implements MouseMoveListener
{
    private final Chart chart;
    private final ScatterData data;

    HoverMouseListener(Chart chart, ScatterData data) {
        this.chart = chart;
        this.data = data;
    }

    public void mouseMove(MouseEvent event) {
        ScatterChart.updateSelection(chart, data, event, true);
    }
    
}
