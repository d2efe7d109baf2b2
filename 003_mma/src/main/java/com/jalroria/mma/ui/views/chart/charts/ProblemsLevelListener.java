/*
 * Apply listener for ProblemsBarChart that stores the chosen nesting level on the chart and
 * rebuilds the ProblemTreeModel series for the chart's current elements.
 */
package com.jalroria.mma.ui.views.chart.charts;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

class ProblemsLevelListener implements SelectionListener {
  final ProblemsBarChart chart;
  private final Combo levelCombo;

  ProblemsLevelListener(ProblemsBarChart chart, Combo levelCombo) {
    this.chart = chart;
    this.levelCombo = levelCombo;
  }

  @SuppressWarnings("nls")
  public void widgetSelected(SelectionEvent e) {
    chart.selectedLevel = levelCombo.getSelectionIndex();
    // Same mapping as ProblemsBarChart.updateChart: the last entry gives -1 (no limit), and any
    // other index gives index + 1.
    if (chart.selectedLevel == ProblemsBarChart.LEVEL_LABELS.length - 1) {
      chart.addSeries(new ProblemTreeModel(chart.model, chart.elements, -1));
    } else {
      chart.addSeries(new ProblemTreeModel(chart.model, chart.elements, chart.selectedLevel + 1));
    }
  }

  public void widgetDefaultSelected(SelectionEvent e) {}
}
