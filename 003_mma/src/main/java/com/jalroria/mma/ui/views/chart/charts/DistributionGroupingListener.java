/*
 * Rebuilds the problem distribution chart from a radio choice. A selected button gives problem
 * kinds grouped by severity; an unselected one gives problem kinds grouped by metaclass.
 */
package com.jalroria.mma.ui.views.chart.charts;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class DistributionGroupingListener implements SelectionListener {
  final ProblemDistributionBarChart chart;
  private final Button groupingButton;

  DistributionGroupingListener(ProblemDistributionBarChart chart, Button groupingButton) {
    this.chart = chart;
    this.groupingButton = groupingButton;
  }

  public void widgetSelected(SelectionEvent e) {
    // Every event builds a fresh series from the chart's full problem set.
    if (groupingButton.getSelection() ) {
      chart.addSeries(new ProblemKindBySeverity(chart.elements));
    } else {
      chart.addSeries(new ProblemKindByMetaclass(chart.elements));
    }
  }

  public void widgetDefaultSelected(SelectionEvent e) {}
}
