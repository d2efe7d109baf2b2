package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

/**
 * Listener for displaying category tooltips on mouse hovering.
 *
 */
final class BarHoverListener implements MouseMoveListener {
    /**
     * Last axis-label object a tooltip was created for. It stays set when the pointer leaves the
     * labels, and HoverTooltip reads it when filling its content.
     */
    Object hoveredObject;
    final BarChart chart;

    BarHoverListener(BarChart chart) {
        this.chart = chart;
        hoveredObject = null;
    }

    public void mouseMove(MouseEvent e) {
            Object object = chart.findObjectAt(chart.model, e);
            if (object != null)
            {
                // A new tooltip is created only when the pointer reaches a different label object
                // than before. Moving off the labels and back onto the same one creates none.
                if (object != hoveredObject) {
                    hoveredObject = object;
                    
                    new HoverTooltip(this, chart);
                }
            }
    }
}
