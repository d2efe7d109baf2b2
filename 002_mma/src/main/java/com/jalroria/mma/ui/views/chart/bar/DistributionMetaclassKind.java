/*
 * Problem distribution titled Metaclass for bars and Problem Kind for groups; each problem goes to
 * addElement as its label, its model element's resolved metaclass, then itself.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;

import java.util.Collection;

class DistributionMetaclassKind extends ProblemDistributionChart {

  public DistributionMetaclassKind(Collection problems) {
    super(problems, ProblemDistributionBarChart.metaclassLabel,
        ProblemDistributionBarChart.problemKindLabel);
  }

  @Override
  protected void addProblem(Problem problem) {
    addElement(problem.getLabel(), ChartLabels.resolveValue(problem.getModelElement()), problem);
  }
}
