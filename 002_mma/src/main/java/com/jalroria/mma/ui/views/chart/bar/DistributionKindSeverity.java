/*
 * Problem distribution titled Problem Kind for bars and Severity for groups; each problem goes to
 * addElement as its kind, its label, then itself.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.business.problems.Problem;

import java.util.Collection;

class DistributionKindSeverity extends ProblemDistributionChart {

  public DistributionKindSeverity(Collection problems) {
    super(problems, ProblemDistributionBarChart.problemKindLabel,
        ProblemDistributionBarChart.severityLabel);
  }

  @Override
  protected void addProblem(Problem problem) {
    addElement(problem.getKind(), problem.getLabel(), problem);
  }
}
