/*
 * Applies the nesting combo to a ProblemsBarChart. It stores the index on the chart, so later
 * element changes keep it, and redraws from the chart's current elements using the same
 * index-to-depth rule as refreshWith.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

class ProblemsNestingListener implements SelectionListener {
  final ProblemsBarChart chart;
  private final Combo combo;

  ProblemsNestingListener(ProblemsBarChart chart, Combo combo) {
    this.chart = chart;
    this.combo = combo;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    chart.nestingIndex = combo.getSelectionIndex();
    if (chart.nestingIndex == ProblemsBarChart.LEVEL_LABELS.length - 1) {
      chart.show(new ElementTreeProblemsChart(chart.model, chart.elements, -1));
    } else {
      chart.show(new ElementTreeProblemsChart(chart.model, chart.elements,
          chart.nestingIndex + 1));
    }
  }

  @Override
  public void widgetDefaultSelected(SelectionEvent event) {
    // Empty.
  }
}
