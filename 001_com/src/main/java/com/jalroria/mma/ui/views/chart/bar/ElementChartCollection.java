package com.jalroria.mma.ui.views.chart.bar;

import java.util.Collection;

import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;

class ElementChartCollection extends ProblemDistributionChart2 {

	public ElementChartCollection(Collection<Problem> problems) {
			super(problems, ProblemDistributionBarChart.severityLabel, ProblemDistributionBarChart.metaclassLabel);
		}

	@Override
	protected void addProblem(Problem problem) {
		// Series is the data source of the problem's element, category is getCategory(), and the
		// problem is the counted item.
		addElement(ChartLabels.resolveValue(problem.getElement()), problem.getCategory(), problem);
	}

}
