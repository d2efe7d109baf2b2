/*
 * Toolbar toggle that flips the owning ChartView's linkEnabled flag, which selectionChanged checks
 * before showing a selected element in the current chart.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Action to change state of chart into linked mode.
 * 
 */
final class LinkToSelectionAction extends Action{

	final ChartView chart;
	
	public LinkToSelectionAction(ChartView chart) {
		super("Link");
		this.chart= chart;
		ImageDescriptor icon = ImageRegistry.getInstance().linkIcon.getImageDescriptor();
		setImageDescriptor(icon);
		setToolTipText("Link to Selection");
		// Starts disabled; displayChart enables it only when given needsReset true.
		setEnabled(false);
	}
	
	@Override
	public void run(){
		chart.linkEnabled= !chart.linkEnabled;
		chart.linkAction.setChecked(chart.linkEnabled);
	}
}
