/*
 * Records the bar under the pointer as the chart's selection on each mouse press and hands that
 * bar's items to the handler. Mouse up and double click do nothing.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.ui.views.chart.common.SelectionMenuHandler;

import java.util.Set;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

final class ChartMouseDownListener implements MouseListener {

  final BarChart chart;
  private final SelectionMenuHandler highlighter;

  ChartMouseDownListener(BarChart chart,SelectionMenuHandler highlighter) {
    this.chart = chart;
    this.highlighter = highlighter;
  }

  public void mouseUp(MouseEvent e) {
  }

  public void mouseDown(MouseEvent e) {
    // This is overwritten on every press, so a press on empty space clears the selection that the
    // hover listener reads.
    chart.selected = chart.findBarAt(e.x, e.y);
    if (chart.selected != null) {
      Set items = chart.model.getElements(chart.selected.element, chart.selected.category);
      highlighter.onSelectionActivated(items);
    }
  }

  public void mouseDoubleClick(MouseEvent e) {
  }

}
