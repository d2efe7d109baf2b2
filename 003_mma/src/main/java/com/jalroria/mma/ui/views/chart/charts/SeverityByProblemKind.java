/*
 * Distribution series with one bar per problem kind (the Severity criterion), split by each
 * problem's label.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.business.problems.Problem;

import java.util.Collection;

class SeverityByProblemKind extends DistributionBase {
  public SeverityByProblemKind(Collection<Problem> elements) {
    super(elements, ProblemDistributionBarChart.severityLabel, ProblemDistributionBarChart.problemKindLabel);
  }

  @Override
  protected void addProblem(Problem problem) {
    addValue(problem.getLabel(), problem.getKind(), problem);
  }
}
