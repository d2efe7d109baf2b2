/*
 * Toolbar action that rebuilds the current chart by passing ChartView.currentChart back to
 * showChart, which disposes the old controls and builds them again.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;

/**
 * Action to redraw the current chart.
 * 
 */
final class RefreshAction extends Action{

	final ChartView chart;
	
	public RefreshAction(ChartView chart) {
		super();
		this.chart= chart;
		setImageDescriptor(ImageRegistry.getInstance().refreshIcon.getImageDescriptor());
		setToolTipText("Refresh");
	}
	@Override
	public void run(){
		chart.showChart(chart.currentChart);
	}

}
