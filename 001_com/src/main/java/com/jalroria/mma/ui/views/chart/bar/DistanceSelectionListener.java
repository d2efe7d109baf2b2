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
    chart.selectedIndex = combo.getSelectionIndex();
    // The last choice means unlimited distance (-1). Any other index n means distance n + 1, so
    // index 1 is distance 2.
    if (chart.selectedIndex == ProblemsBarChart.CHOICES.length - 1)
      chart.addChart(new ProblemTreeChart(chart.scope, chart.elements, -1));
    else
      chart.addChart(new ProblemTreeChart(chart.scope, chart.elements, chart.selectedIndex + 1));
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }
}
