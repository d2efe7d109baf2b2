/*
 * Custom plot-area painter that draws each data position as a filled circle coloured by how many
 * elements share it. The x, y and count arrays are parallel, so index i describes one point. They
 * are converted to pixels through the first axes on every paint, so zooming or resizing moves the
 * circles with the axes.
 */
package com.jalroria.mma.ui.views.chart.relations;

import org.eclipse.swt.events.PaintEvent;
import org.swtchart.Chart;
import org.swtchart.IAxis;
import org.swtchart.ICustomPaintListener;

class PointPainter implements ICustomPaintListener {
   private final Chart chart;
   private final double[] xValues;
   private final double[] yValues;
   private final int[] counts;
   private final ColorScale colorScale;

   PointPainter(Chart chart, double[] x, double[] y, int[] counts, ColorScale colorScale) {
      this.chart = chart;
      this.xValues = x;
      this.yValues = y;
      this.counts = counts;
      this.colorScale = colorScale;
   }

   public void paintControl(PaintEvent pe) {
      IAxis xAxis = this.chart.getAxisSet().getXAxis(0);
      IAxis yAxis = this.chart.getAxisSet().getYAxis(0);
		for (int i = 0; i < this.xValues.length; i++) {
			int xx = xAxis.getPixelCoordinate(this.xValues[i]);
			int yy = yAxis.getPixelCoordinate(this.yValues[i]);
			// Uses the colour scale built for this chart.
			pe.gc.setBackground(this.colorScale
					.getColor(this.counts[i]));
			// An 8-pixel circle centred on the point, with its origin offset by half the diameter.
			pe.gc.fillOval(xx - 4, yy - 4, 8, 8);
		}
   }

   /**
    * False makes the circles paint over the series rather than under it.
    */
   public boolean drawBehindSeries() {
      return false;
   }
}
