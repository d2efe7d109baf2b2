/*
 * Custom painter that draws each point as a filled 8-pixel circle. On every paint it converts the
 * point's data values to pixels through the chart's first axes and colours the circle by its
 * element count using the chart's ColorScale.
 */
package com.jalroria.mma.ui.views.chart.relations;

import org.eclipse.swt.events.PaintEvent;
import org.swtchart.IAxis;
import org.swtchart.ICustomPaintListener;

class ScatterPaintListener implements ICustomPaintListener
{
    final ScatterChart chart;
    private final double[] xValues;
    private final double[] yValues;
    private final int[] counts;
    
    
    ScatterPaintListener(ScatterChart chart, 
                         double[] xValues, 
                         double[] yValues, 
                         int[] count) {
        this.chart = chart;
        this.xValues = xValues;
        this.yValues = yValues;
        this.counts = count;
    }

    public void paintControl(PaintEvent event) {
        final IAxis xAxis = chart.getAxisSet().getXAxis(0);
        final IAxis yAxis = chart.getAxisSet().getYAxis(0);
        for (int i = 0; i < xValues.length; i++) {
            final int x = xAxis.getPixelCoordinate(xValues[i]);
            final int y =yAxis.getPixelCoordinate(yValues[i]);
            event.gc.setBackground(chart.colorScale.getColor(counts[i]));
            // Offsets of 4 centre the 8 by 8 oval on the point's pixel.
            event.gc.fillOval(x - 4, y - 4, 8, 8);
        }
    }

    /**
     * Painting after the series puts the dots on top of it.
     */
    public boolean drawBehindSeries() {
        return false;
    }

}
