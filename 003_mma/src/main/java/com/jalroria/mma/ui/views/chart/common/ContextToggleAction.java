/*
 * Toolbar toggle that flips ChartView.showContext, mirrors it in its checked state and passes it
 * to ChartFormatter, so that formatUnscoped labels elements relative to the scope while the toggle
 * is on.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class ContextToggleAction extends Action {
  
  final ChartView chartView;

  public ContextToggleAction(ChartView chartView) {
    super();
    this.chartView = chartView;
    setEnabled(true);
    setChecked(false);
    setImageDescriptor(Icons.CONTEXT.getImageDescriptor());
    setToolTipText("Show context");
  }

  @Override
  public void run() {
    chartView.showContext = !chartView.showContext;
    chartView.contextAction.setChecked(chartView.showContext);
    ChartFormatter.setContextMode(chartView.showContext);
  }
}
