/*
 * Dispose listener on ChartView's parent composite. When the composite goes away, it unregisters
 * the view from page selection events and from ActivationManager, undoing the registrations made
 * in the constructor and in createPartControl.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.business.activation.ActivationManager;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ViewDisposeListener implements DisposeListener {
	
  final ChartView chartView;

  ViewDisposeListener(ChartView chartView) {
    super();
    this.chartView = chartView;
  }

  public void widgetDisposed(DisposeEvent e) {
    chartView.getSite().getPage().removeSelectionListener(chartView); 
    ActivationManager.getInstance().removeActivationListener(chartView);  	
  }
  
}
