/*
 * Context menu handler that shows in a view the values of the bar last pressed, as recorded by
 * MouseDownListener. When no bar was pressed, it does nothing.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.Set;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

class SelectionHandler implements Listener {

  private final ChartSeriesData model;
  private final ChartMenuContributor selectionCallback;
  final BarChartView chart;

  SelectionHandler(BarChartView chart, ChartSeriesData model, ChartMenuContributor selectionCallback) {
    this.chart = chart;
    this.model = model;
    this.selectionCallback = selectionCallback;
  }

  public void handleEvent(Event event) {
    if(chart.selectedValue != null) {
      // The model is the one the chart was built from, so keys taken from selectedValue match it.
      Set selected = model.getValues(chart.selectedValue.groupKey, chart.selectedValue.seriesKey);
      selectionCallback.showInView(selected);
    }
  }
}
