/*
 * Problem distribution titled Problem Kind for bars and Metaclass for groups; each problem goes to
 * addElement as its model element's resolved metaclass, then its label, then the problem itself.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;

import java.util.Collection;

class DistributionKindMetaclass extends ProblemDistributionChart {

  public DistributionKindMetaclass(Collection problems) {
    super(problems, ProblemDistributionBarChart.problemKindLabel,
        ProblemDistributionBarChart.metaclassLabel);
  }

  @Override
  protected void addProblem(Problem problem) {
    addElement(ChartLabels.resolveValue(problem.getModelElement()), problem.getLabel(),
        problem);
  }

}
