/*
 * Distribution series with one bar per metaclass of the problem's model element, split by the
 * problem's kind, which this chart labels Severity.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.views.chart.common.ChartFormatter;

import java.util.Collection;

class MetaclassBySeverity extends DistributionBase {
  public MetaclassBySeverity(Collection<Problem> problems) {
    super(problems, ProblemDistributionBarChart.metaclassLabel, ProblemDistributionBarChart.severityLabel);
  }

  @Override
  protected void addProblem(Problem problem) {
    addValue(problem.getKind(), ChartFormatter.getDataType(problem.getModelElement()), problem);
  }
}
