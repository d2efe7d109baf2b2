/*
 * Redraws the problem distribution chart on apply, choosing a chart class from the bars and groups
 * combos. Both combos list metaclass, kind and severity at indices 0, 1 and 2. Each of the six
 * mixed pairs builds the class named bars-then-groups from the chart's problems.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

class DistributionBarsGroupListener implements SelectionListener {
  final ProblemDistributionBarChart chart;
  private final Combo barsCombo;
  private final Combo groupsCombo;

  DistributionBarsGroupListener(ProblemDistributionBarChart chart, Combo barsCombo, Combo groupsCombo) {
    this.chart = chart;
    this.barsCombo = barsCombo;
    this.groupsCombo = groupsCombo;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // Equal indices show the hint message instead of a chart; for example, bars 2 with groups 0
    // builds DistributionSeverityMetaclass. An index of -1, meaning nothing is selected, matches
    // no case and leaves the chart unchanged.
    switch (barsCombo.getSelectionIndex()) {
      // metaclass
      case 0 : {
        switch (groupsCombo.getSelectionIndex()) {
          // metaclass
          case 0 : {
            chart.showMessage(ProblemDistributionBarChart.selectDifferentHint);
            break;
          }
          // kind
          case 1 : {
            chart.show(new DistributionMetaclassKind(chart.problems));
            break;
          }
          // severity
          case 2 : {
            // As the last case of the inner switch it needs no break.
            chart.show(new DistributionMetaclassSeverity(chart.problems));
          }
        }
        break;
      }
      // kind
      case 1 : {
        switch (groupsCombo.getSelectionIndex()) {
          // metaclass
          case 0 : {
            chart.show(new DistributionKindMetaclass(chart.problems));
            break;
          }
          // kind
          case 1 : {
            chart.showMessage(ProblemDistributionBarChart.selectDifferentHint);
            break;
          }
          // severity
          case 2 : {
            chart.show(new DistributionKindSeverity(chart.problems));
          }
        }
        break;
      }
      // severity
      case 2 : {
        switch (groupsCombo.getSelectionIndex()) {
          // metaclass
          case 0 : {
            chart.show(new DistributionSeverityMetaclass(chart.problems));
            break;
          }
          // kind
          case 1 : {
            chart.show(new DistributionSeverityKind(chart.problems));
            break;
          }
          // severity
          case 2 : {
            chart.showMessage(ProblemDistributionBarChart.selectDifferentHint);
          }
        }
        break;
      }
    }
  }

  @Override
  public void widgetDefaultSelected(SelectionEvent event) {
    // Empty.
  }
}
