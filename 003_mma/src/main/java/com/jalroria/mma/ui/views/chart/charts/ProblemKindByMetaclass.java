/*
 * Distribution series with one bar per problem label, split by the metaclass of each problem's
 * model element.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.views.chart.common.ChartFormatter;

import java.util.Collection;

class ProblemKindByMetaclass extends DistributionBase {
  public ProblemKindByMetaclass(Collection<Problem> problems) {
    super(problems, ProblemDistributionBarChart.problemKindLabel, ProblemDistributionBarChart.metaclassLabel);
  }

  @Override
  protected void addProblem(Problem problem) {
    // The group key comes first and the bar key second, as in the other distribution series.
    addValue(ChartFormatter.getDataType(problem.getModelElement()), problem.getLabel(), problem);
  }
}
