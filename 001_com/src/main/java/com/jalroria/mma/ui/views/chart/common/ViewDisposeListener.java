/*
 * Dispose hook on the view's parent composite that removes the ChartView from page selection
 * events and from the default ActivationManager, undoing ChartView's registrations.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.engine.binding.ActivationManager;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ViewDisposeListener implements DisposeListener {

	final ChartView chart;
	
	ViewDisposeListener(ChartView chart) {
		this.chart= chart;
	}
	
	public void widgetDisposed(DisposeEvent event) {
		chart.getSite().getPage().removeSelectionListener(chart);
		ActivationManager.getDefaultManager().removeActivationListener(chart);
	}
}
