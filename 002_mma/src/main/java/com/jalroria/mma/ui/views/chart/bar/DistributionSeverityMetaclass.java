/*
 * Problem distribution titled Severity for bars and Metaclass for groups; each problem goes to
 * addElement as its model element's resolved metaclass, its kind, then the problem itself.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;

import java.util.Collection;

class DistributionSeverityMetaclass extends ProblemDistributionChart {

  public DistributionSeverityMetaclass(Collection problems) {
    super(problems, ProblemDistributionBarChart.severityLabel,
        ProblemDistributionBarChart.metaclassLabel);
  }

  @Override
  protected void addProblem(Problem problem) {
    addElement(ChartLabels.resolveValue(problem.getModelElement()), problem.getKind(),
        problem);
  }

}
