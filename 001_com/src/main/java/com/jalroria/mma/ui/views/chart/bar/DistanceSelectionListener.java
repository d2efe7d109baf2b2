/*
 * Rebuilds the problems chart whenever a distance entry is picked in the combo. It stores the
 * chosen index on the chart and shows a new ElementTreeProblemsChart built from it.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

class DistanceSelectionListener implements SelectionListener {

  final ProblemsBarChart chart;
  private final Combo combo;

  DistanceSelectionListener(ProblemsBarChart page, Combo combo) {
    chart = page;
    this.combo = combo;
  }

  public void widgetSelected(SelectionEvent e) {
    chart.nestingIndex = combo.getSelectionIndex();
    // The last combo entry passes -1. Any other entry passes its index plus one, so entry 0 gives
    // 1.
    if (chart.nestingIndex == ProblemsBarChart.LEVEL_LABELS.length - 1)
      chart.show(new ElementTreeProblemsChart(chart.model, chart.elements, -1));
    else
      chart.show(new ElementTreeProblemsChart(chart.model, chart.elements, chart.nestingIndex + 1));
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }
}
