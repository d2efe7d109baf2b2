/*
 * Toolbar toggle that flips ChartView.linkEnabled and mirrors it in its checked state. It starts
 * disabled until ChartView.setLinkState makes it available, which also resets it to off.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class LinkToggleAction extends Action {
  
  final ChartView chartView;

  public LinkToggleAction(ChartView chartView) {
    super("Link");
    this.chartView = chartView;
    setImageDescriptor(Icons.LINK.getImageDescriptor());
    setToolTipText("Link to Selection");
    setEnabled(false);
  }

  @Override
  public void run() {
    chartView.linkEnabled = !chartView.linkEnabled;
    chartView.linkAction.setChecked(chartView.linkEnabled);
  }
}
