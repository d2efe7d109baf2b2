/*
 * Tracks the object under the pointer and builds a new TooltipRowView each time the pointer moves
 * onto a different non-null object.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

final class ChartMouseMoveListener implements MouseMoveListener {

  final BarChart chart;
  Object lastHovered;

  ChartMouseMoveListener(BarChart chart) {
    this.chart = chart;
    lastHovered = null;
  }

  public void mouseMove(MouseEvent e) {
    Object item = chart.findObjectAt(chart.model, e);
    // lastHovered is kept when nothing is under the pointer. Leaving an object and returning to
    // the same one, compared by reference, therefore builds no new row.
    if (item == null || item == lastHovered)
      return;
    lastHovered = item;
    new TooltipRowView(this, chart);
  }
}
