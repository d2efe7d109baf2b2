/*
 * Menu action that shows a RelatedScatterChart of the selection and the owning menu's model. It is
 * filtered by one element filter, which also gives the entry's label and icon.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.chart.relations.RelatedScatterChart;
import com.jalroria.mma.ui.views.context.ElementFilter;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class PieChartTypeAction extends ChartLaunchAction {


	final ChartViewMenu owner;
	private final ElementFilter graph;

	PieChartTypeAction(final ChartViewMenu owner, final Shell shell, final Set selection, final ElementFilter graph) {
		super(shell, selection, graph.getLabel(), graph.getImageDescriptor());
		this.owner= owner;
		this.graph= graph;
	}
	
	@Override
	public void run() {
		final RelatedScatterChart chart= new RelatedScatterChart(shell, ChartViewMenu.PROPERTY_TABLE_SELECTION, owner.model, selection, graph);
		// Shown through showChart, whereas the bar-chart actions use showPanel.
		showChart(chart);
	}

}
