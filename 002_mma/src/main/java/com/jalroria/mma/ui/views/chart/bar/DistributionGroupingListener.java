/*
 * Switches the problem distribution chart between two kind-based layouts according to the radio
 * button it watches, rebuilding from the chart's problems on each selection.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class DistributionGroupingListener implements SelectionListener {
  final ProblemDistributionBarChart chart;
  private final Button button;

  DistributionGroupingListener(ProblemDistributionBarChart chart, Button button) {
    this.chart = chart;
    this.button = button;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // Only this one button is read, so selecting its partner is the same as this one being off.
    if (button.getSelection()) {
      // bars ~ Kind, sections ~ Severity
      chart.show(new DistributionKindSeverity(chart.problems));
    } else { // Bars ~ Kind, sections ~ Metaclass
      chart.show(new DistributionKindMetaclass(chart.problems));
    }
  }

  @Override
  public void widgetDefaultSelected(SelectionEvent event) {
    // Empty.
  }
}
