/*
 * Distribution series with one bar per metaclass of each problem's model element, split by the
 * problem's label.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.views.chart.common.ChartFormatter;

import java.util.Collection;

class MetaclassByProblemKind extends DistributionBase {
  public MetaclassByProblemKind(Collection<Problem> problems) {
    super(problems, ProblemDistributionBarChart.metaclassLabel, ProblemDistributionBarChart.problemKindLabel);
  }

  @Override
  protected void addProblem(Problem problem) {
    // In addValue the group key comes first and the bar key second, the same order every
    // distribution series uses.
    addValue(problem.getLabel(), ChartFormatter.getDataType(problem.getModelElement()), problem);
  }
}
