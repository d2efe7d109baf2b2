/*
 * Offers the problems bar chart for every metaclass. createChart passes the shell, the single
 * element or null, the context and the marks to ProblemsBarChart.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.bar.ProblemsBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class ProblemsChartAction extends AbstractChartAction {

	public ProblemsChartAction(Shell shell, IItemSelection selection) {
		super(shell, ProblemsBarChart.title, selection);
	}

	@Override
	protected boolean isApplicable(Metaclass metaClass) {
		// No check on the metaclass, so this entry is applicable to all of them.
		return true;
	}

	@Override
	protected ChartPanel createChart(EModelElement singleElement, Metaclass context, List marksToProcess) {
		return new ProblemsBarChart(shell, singleElement, context, marksToProcess);
	}
}
