/*
 * Problem distribution titled Severity for bars and Problem Kind for groups; each problem goes to
 * addElement as its label, its kind, then itself.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.business.problems.Problem;

import java.util.Collection;

class DistributionSeverityKind extends ProblemDistributionChart {

  public DistributionSeverityKind(Collection problems) {
    super(problems, ProblemDistributionBarChart.severityLabel,
        ProblemDistributionBarChart.problemKindLabel);
  }

  @Override
  protected void addProblem(Problem problem) {
    addElement(problem.getLabel(), problem.getKind(), problem);
  }

}
