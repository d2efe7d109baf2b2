/*
 * Toolbar toggle that flips the view's contextEnabled flag and copies it into ChartLabels, whose
 * getLabel then gives qualified names instead of plain element labels.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Action to show the full context (qualified names) in labels.
 * 
 */
final class ShowContextAction extends Action{
	
	final ChartView chart;
	
	public ShowContextAction(ChartView chart) {
		super();
		this.chart= chart;
		setEnabled(true);
		setChecked(false);
				
		ImageDescriptor icon= ImageRegistry.getInstance().contextIcon.getImageDescriptor();
		setImageDescriptor(icon);
		setToolTipText("Show context");
	}

	@Override
	public void run(){
		chart.contextEnabled= !chart.contextEnabled;
		chart.contextAction.setChecked(chart.contextEnabled);
		// ChartLabels keeps this in a static field, so the setting is shared by every chart, not
		// only this view's.
		ChartLabels.setContextShown(chart.contextEnabled);
	}
}
