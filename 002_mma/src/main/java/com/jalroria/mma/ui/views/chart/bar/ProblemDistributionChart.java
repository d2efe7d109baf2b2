/*
 * Base for problem distributions: the constructor sets the titles, with the problem count axis and
 * no monitor, and then feeds every problem to the subclass's addProblem.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.business.problems.Problem;

import java.util.Collection;
import java.util.Iterator;

abstract class ProblemDistributionChart extends ChartDataSet {

  public ProblemDistributionChart(Collection problems, String barLabel, String groupLabel) {
    super("Problem Distribution", barLabel, groupLabel,
        ProblemDistributionBarChart.problemCountLabel, null);
    // addProblem runs inside this constructor, before any subclass field initializer, so overrides
    // may rely only on their argument.
    fillDistribution(problems);
  }

  protected abstract void addProblem(Problem problem);

  private void fillDistribution(Collection problems) {
    for (Iterator iterator = problems.iterator(); iterator.hasNext(); ) {
      addProblem((Problem) iterator.next());
    }
  }
}
