/*
 * Menu action that opens the nested-elements bar chart for the selection and the owning menu's
 * model, using the chart's title as its label and no icon.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.chart.bar.NestedElementsChartPanel;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class ModelChartAction extends ChartLaunchAction {


	final ChartViewMenu owner;

	ModelChartAction(final ChartViewMenu owner, final Shell shell, final Set selection) {
		super(shell, selection, NestedElementsChartPanel.TITLE, null);
		this.owner= owner;
	}
	
	
	@Override
	public void run() {
		final NestedElementsChartPanel chart= new NestedElementsChartPanel(shell, ChartViewMenu.PROPERTY_TABLE_SELECTION, owner.model, selection);
		showPanel(chart);
	}

}
