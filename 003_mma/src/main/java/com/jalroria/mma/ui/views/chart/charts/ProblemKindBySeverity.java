/*
 * Distribution series with one bar per problem label, split by the problem's kind, which this
 * chart labels Severity.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.business.problems.Problem;

import java.util.Collection;

class ProblemKindBySeverity extends DistributionBase {
  public ProblemKindBySeverity(Collection<Problem> problems) {
    super(problems, ProblemDistributionBarChart.problemKindLabel, ProblemDistributionBarChart.severityLabel);
  }

  @Override
  protected void addProblem(Problem problem) {
    addValue(problem.getKind(), problem.getLabel(), problem);
  }
}
