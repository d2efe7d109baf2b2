/*
 * Runs the point hit-test on every mouse move over the plot area with tooltips enabled, so
 * hovering a point shows its details and updates the shared selection.
 */
package com.jalroria.mma.ui.views.chart.relations;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.swtchart.Chart;

final class HoverListener implements MouseMoveListener {
   private final Chart chart;
   private final ScatterData data;

   HoverListener(Chart chart, ScatterData data) {
      this.chart = chart;
      this.data = data;
   }

   public void mouseMove(MouseEvent e) {
      ScatterChartBuilder.selectPoint(this.chart, this.data, e, true);
   }
}
