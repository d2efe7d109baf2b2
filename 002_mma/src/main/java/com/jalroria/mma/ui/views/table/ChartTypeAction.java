/*
 * Menu action that draws a related-elements bar chart for the selection using one registered
 * element filter, which also supplies the entry's label and icon.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.chart.bar.RelatedElementsBarChart;
import com.jalroria.mma.ui.views.navigation.ElementFilter;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class ChartTypeAction extends ChartLaunchAction {


	/**
	 * Supplies the model metaclass the chart is drawn against.
	 */
	final ChartViewMenu owner;
	private final ElementFilter graph;

	ChartTypeAction(final ChartViewMenu owner, final Shell shell, final Set selection, final ElementFilter graph) {
		super(shell, selection, graph.getLabel(), graph.getImageDescriptor());
		this.owner= owner;
		this.graph= graph;
	}
	

	@Override
	public void run() {
		// The chart is tied to the shared property-table selection relation held by ChartViewMenu.
		final RelatedElementsBarChart chart= new RelatedElementsBarChart(shell, ChartViewMenu.PROPERTY_TABLE_SELECTION, owner.model, selection, graph);
		showPanel(chart);
	}

}
