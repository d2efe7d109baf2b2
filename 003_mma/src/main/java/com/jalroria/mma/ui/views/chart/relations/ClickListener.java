/*
 * Opens the elements of the plotted point under a mouse press through the chart menu contributor;
 * double-click and release do nothing.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.swtchart.Chart;

final class ClickListener implements MouseListener {
   private final Chart chart;
   private final ScatterData data;
   private final ChartMenuContributor callback;

   ClickListener(Chart chart, ScatterData data, ChartMenuContributor menu) {
      this.chart = chart;
      this.data = data;
      this.callback = menu;
   }

   public void mouseDoubleClick(MouseEvent e) {
   }

   /**
    * Hit-tests without a tooltip, which sets the shared selection, then passes that selection on;
    * a press away from every point hands over an empty set.
    */
   public void mouseDown(MouseEvent e) {
      ScatterChartBuilder.selectPoint(this.chart, this.data, e, false);
      this.callback.openSelected(ScatterChartBuilder.selection);
   }

   public void mouseUp(MouseEvent e) {
   }
}
