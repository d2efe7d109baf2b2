/*
 * Shows the items of the bar currently stored in chart.selected through the selection handler each
 * time an event arrives. It only reads that field; mouse-down handling sets it.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.ui.views.chart.common.SelectionMenuHandler;

import java.util.Set;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ChartHoverListener implements Listener {

  final BarChart chart;
  private final ChartDataSet model;
  private final SelectionMenuHandler selectionHandler;

  ChartHoverListener(BarChart chart,ChartDataSet dataSet,SelectionMenuHandler selectionHandler) {
    this.chart = chart;
    model = dataSet;
    this.selectionHandler = selectionHandler;
  }

  public void handleEvent(Event event) {
    // Nothing happens while no bar is selected.
    if (chart.selected != null) {
      Set items = model.getElements(chart.selected.element, chart.selected.category);
      selectionHandler.showSelection(items);
    }
  }
}
