/*
 * Base for problem distribution charts. It feeds each given problem to the subclass's addProblem
 * during construction and passes the problem-count title and a null progress monitor.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.problem.Problem;

import java.util.Collection;
import java.util.Iterator;

abstract class ProblemDistributionChart2 extends ChartDataSet {

  public ProblemDistributionChart2(Collection problems, String categoryTitle, String itemTitle) {
    super("Problem Distribution", categoryTitle, itemTitle, ProblemDistributionBarChart.problemCountLabel, null);
    // addProblem runs inside the super constructor chain, before any field initialisers of the
    // subclass, so implementations must not depend on their own fields.
    addProblems(problems);
  }

  protected abstract void addProblem(Problem problem);

  private void addProblems(Collection problems) {
    for (Iterator it = problems.iterator(); it.hasNext();) {
      Problem p = (Problem) it.next();
      addProblem(p);
    }
  }
}
