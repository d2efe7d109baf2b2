package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.problem.Problem;

import java.util.Collection;

class ProblemByCategoryChart extends ProblemDistributionChart2 {

  public ProblemByCategoryChart(Collection problems) {
    super(problems, ProblemDistributionBarChart.problemKindLabel, ProblemDistributionBarChart.severityLabel);
  }

  @Override
  protected void addProblem(Problem problem) {
    // The series key is getCategory() and the category is the label, matching the problem-kind
    // category title.
    addElement(problem.getCategory(), problem.getLabel(), problem);
  }

}
