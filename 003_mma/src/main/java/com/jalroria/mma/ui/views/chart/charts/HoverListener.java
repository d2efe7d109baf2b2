/*
 * Opens a new HoverTooltip when the pointer reaches an axis label item different from the last
 * one. Moving off a label keeps the last item, so returning to that same item opens nothing new.
 */
package com.jalroria.mma.ui.views.chart.charts;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

final class HoverListener implements MouseMoveListener {

  Object hoveredItem;
  final BarChartView chart;

  HoverListener(BarChartView chart) {
    this.chart = chart;
    hoveredItem = null;
  }

  public void mouseMove(MouseEvent e) {
    Object item = chart.findItemAt(chart.model, e);
    if(item != null && item != this.hoveredItem) {
      this.hoveredItem = item;
      new HoverTooltip(this, chart);
    }
  }

}
