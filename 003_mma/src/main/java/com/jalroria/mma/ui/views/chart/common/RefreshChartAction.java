/*
 * Toolbar action that hands ChartView's current panel back to showPanel, which disposes the view
 * content and rebuilds the panel's widgets from scratch.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class RefreshChartAction extends Action {
  
  final ChartView chartView;

  public RefreshChartAction(ChartView chartView) {
    super();
    this.chartView = chartView;
    setImageDescriptor(Icons.REFRESH.getImageDescriptor());
    setToolTipText("Refresh");
  }

  @Override
  public void run() {
    chartView.showPanel(chartView.currentPanel);
  }
  
}
