/*
 * Apply listener for the problem distribution chart that maps the Bars and Groups combo selections
 * to one of six distribution series. Both combos list Metaclass, Problem Kind and Severity at
 * indices 0, 1 and 2, in the order ProblemDistributionBarChart builds them. When both combos pick
 * the same criterion, it shows a hint message instead of a chart.
 */
package com.jalroria.mma.ui.views.chart.charts;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

class DistributionBarsListener implements SelectionListener {
  final ProblemDistributionBarChart chart;
  private final Combo barsCombo;
  private final Combo groupsCombo;

  DistributionBarsListener(ProblemDistributionBarChart chart, Combo barsCombo, Combo groupsCombo) {
    this.chart = chart;
    this.barsCombo = barsCombo;
    this.groupsCombo = groupsCombo;
  }

  @SuppressWarnings("nls")
  public void widgetSelected(SelectionEvent e) {
    // The outer index picks the bar criterion and the inner index the grouping. For example,
    // bars=1 (Problem Kind) with groups=2 (Severity) builds ProblemKindBySeverity. A selection
    // index of -1 matches no case and leaves the chart unchanged.
    switch (barsCombo.getSelectionIndex()) {
      case 0 : {
        switch (groupsCombo.getSelectionIndex()) {
          case 0 : {
            chart.showMessage(ProblemDistributionBarChart.selectDifferentHint);
            break;
          }
          case 1 : {
            chart.addSeries(new MetaclassByProblemKind(chart.elements));
            break;
          }
          case 2 : {
            chart.addSeries(new MetaclassBySeverity(chart.elements));
            break;
          }
        }
        break;
      }
      case 1 : {
        switch (groupsCombo.getSelectionIndex()) {
          case 0 : {
            chart.addSeries(new ProblemKindByMetaclass(chart.elements));
            break;
          }
          case 1 : {
            chart.showMessage(ProblemDistributionBarChart.selectDifferentHint);
            break;
          }
          case 2 : {
            chart.addSeries(new ProblemKindBySeverity(chart.elements));;
            break;
          }
        }
        break;
      }
      case 2 : {
        switch (groupsCombo.getSelectionIndex()) {
          case 0 : {
            chart.addSeries(new SeverityByMetaclass(chart.elements));
            break;
          }
          case 1 : {
            chart.addSeries(new SeverityByProblemKind(chart.elements));
            break;
          }
          case 2 : {
            chart.showMessage(ProblemDistributionBarChart.selectDifferentHint);
            break;
          }
        }
        break;
      }
    }
  }

  /**
   * Default selection does nothing; only widgetSelected rebuilds the chart.
   */
  public void widgetDefaultSelected(SelectionEvent e) {}
}
