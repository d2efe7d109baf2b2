/*
 * Distribution series with one bar per problem kind (the Severity criterion), split by the
 * metaclass of each problem's model element.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.views.chart.common.ChartFormatter;

import java.util.Collection;

class SeverityByMetaclass extends DistributionBase {
  public SeverityByMetaclass(Collection<Problem> elements) {
    super(elements, ProblemDistributionBarChart.severityLabel, ProblemDistributionBarChart.metaclassLabel);
  }

  @Override
  protected void addProblem(Problem problem) {
    // The group key is the metaclass and the bar key the kind, matching the constructor's label
    // order.
    addValue(ChartFormatter.getDataType(problem.getModelElement()), problem.getKind(), problem);
  }
}
