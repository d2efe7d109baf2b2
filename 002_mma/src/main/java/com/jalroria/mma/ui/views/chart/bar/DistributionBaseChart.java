package com.jalroria.mma.ui.views.chart.bar;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Written from its callers (ProblemDistributionBarChart and its listeners): the base of the charts
 * of a fixed set of problems, which the listeners regroup (as 003's charts.ProblemChartBase).
 */
abstract class DistributionBaseChart extends ChartStatisticsPanel {

  protected final Set problems;

  DistributionBaseChart(Shell shell, EModelElement element, String title, Set problems) {
    super(shell, title, element, problems);
    this.problems = problems;
  }
}
