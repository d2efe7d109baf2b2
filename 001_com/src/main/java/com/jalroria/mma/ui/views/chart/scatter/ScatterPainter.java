/*
 * Draws the scatter points itself. Each value pair is converted to plot pixels through the first x
 * and y axes and filled as an 8-pixel circle in the color that its element count selects from the
 * ColorScale.
 */
package com.jalroria.mma.ui.views.chart.scatter;

import org.eclipse.swt.events.PaintEvent;
import org.swtchart.Chart;
import org.swtchart.IAxis;
import org.swtchart.ICustomPaintListener;

/*************************************************
 * <p>Creates a custom paint listener that draws color-coded data points</p>
 *
 ************************************************/
class ScatterPainter implements ICustomPaintListener {
	private final Chart chart;
	private final double[] xValues;
	private final double[] yValues;
	private final int[] colorIndices;
	private final ColorScale colorScale;

	ScatterPainter(Chart chart, double[] xValues, double[] yValues, int[] colorIndices, ColorScale colorScale) {
		this.chart = chart;
		this.xValues = xValues;
		this.yValues = yValues;
		this.colorIndices = colorIndices;
		this.colorScale = colorScale;
		}

	/**
	 * Returning false paints the circles over the line series, whose line style is none.
	 */
	public boolean drawBehindSeries() {
		return false;
		}

	public void paintControl(PaintEvent e) {
		IAxis xAxis = chart.getAxisSet().getXAxis(0);
		IAxis yAxis = chart.getAxisSet().getYAxis(0);
        for (int i = 0; i < xValues.length; i++) {
        	int x = xAxis.getPixelCoordinate(xValues[i]);
			int y = yAxis.getPixelCoordinate(yValues[i]);
			// The color comes from the scale built for this chart's data set.
			e.gc.setBackground(colorScale.getColor(colorIndices[i]));
			// The offsets of 4 center the 8-by-8 oval on the point's pixel.
			e.gc.fillOval(x-4, y-4, 8, 8);
        	}
	}
}
