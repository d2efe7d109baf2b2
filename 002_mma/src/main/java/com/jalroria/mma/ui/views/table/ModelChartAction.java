package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.chart.bar.NestedElementsBarChart2;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class ModelChartAction extends ChartLaunchAction {


	final ChartViewMenu owner;

	/**
	 * Bar chart of nested elements over the owner's model and the current selection.
	 */
	ModelChartAction(final ChartViewMenu owner, final Shell shell, final Set selection) {
		super(shell, selection, NestedElementsBarChart2.TITLE, null);
		this.owner= owner;
	}
	
	
	@Override
	public void run() {
		final NestedElementsBarChart2 chart= new NestedElementsBarChart2(shell, ChartViewMenu.PROPERTY_TABLE_SELECTION, owner.model, selection);
		showPanel(chart);
	}

}
