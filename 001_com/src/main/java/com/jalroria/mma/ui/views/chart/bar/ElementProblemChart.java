/*
 * Files each problem under its label as the first key and the resolved metaclass of its element as
 * the second, with metaclass and problem-kind titles.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;

import java.util.Collection;

class ElementProblemChart extends ProblemDistributionChart2 {

  public ElementProblemChart(Collection problems) {
    super(problems, ProblemDistributionBarChart.metaclassLabel, ProblemDistributionBarChart.problemKindLabel);
  }

  @Override
  protected void addProblem(Problem problem) {
    addElement(problem.getLabel(), ChartLabels.resolveValue(problem.getElement()), problem);
  }

}
