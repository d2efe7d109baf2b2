/*
 * Problem distribution titled Metaclass for bars and Severity for groups; each problem goes to
 * addElement as its kind, its model element's resolved metaclass, then the problem itself.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;

import java.util.Collection;

class DistributionMetaclassSeverity extends ProblemDistributionChart {

  public DistributionMetaclassSeverity(Collection problems) {
    super(problems, ProblemDistributionBarChart.metaclassLabel,
        ProblemDistributionBarChart.severityLabel);
  }

  @Override
  protected void addProblem(Problem problem) {
    addElement(problem.getKind(), ChartLabels.resolveValue(problem.getModelElement()),
        problem);
  }
}
