/*
 * Records the bar under each press on the plot area in the chart's selectedValue, overwriting it
 * with null when no bar is hit. The values of a hit bar go to openSelected. SelectionHandler later
 * reads the same selectedValue.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.Set;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

final class MouseDownListener implements MouseListener {

  private final ChartMenuContributor selectionCallback;
  final BarChartView chart;

  MouseDownListener(BarChartView chart, ChartMenuContributor selectionCallback) {
    this.chart = chart;
    this.selectionCallback = selectionCallback;
  }

  public void mouseUp(MouseEvent e) {
  }

  public void mouseDown(MouseEvent e) {
    chart.selectedValue = chart.findBarAt(e.x, e.y);
    if(chart.selectedValue != null) {
      Set selected = chart.model.getValues(chart.selectedValue.groupKey, chart.selectedValue.seriesKey);
      // opens a selected list
      selectionCallback.openSelected(selected);
    }
  }

  public void mouseDoubleClick(MouseEvent e) {
  }
}
