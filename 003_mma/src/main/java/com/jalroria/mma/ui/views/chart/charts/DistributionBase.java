/*
 * Base for the six problem distribution series: it fixes the title and value-axis label, keeps the
 * subclass's two criterion labels, and feeds every problem to addProblem.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.business.problems.Problem;

import java.util.Collection;

abstract class DistributionBase extends ChartSeriesData {

  public DistributionBase(Collection<Problem> elements, String subCriteria1, String subCriteria2) {
    super
      ( "Problem Distribution"
      , subCriteria1
      , subCriteria2
      , ProblemDistributionBarChart.problemCountLabel
      , null);

    // This runs during construction, before any subclass field initialisers, so addProblem must
    // not depend on subclass fields.
    addProblems(elements);
  }

  protected abstract void addProblem(Problem problem);

  private void addProblems(Collection<Problem> elements) {
    for (Problem problem : elements) {
      addProblem(problem);
    }
  }
}
