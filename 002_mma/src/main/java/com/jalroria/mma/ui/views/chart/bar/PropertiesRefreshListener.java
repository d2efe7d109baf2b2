/*
 * Apply handler that rebuilds the chart for the panel's current element and elements, so update
 * picks up the bar and group combo choices.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class PropertiesRefreshListener implements SelectionListener {

   final PropertiesBarChart owner;

   PropertiesRefreshListener(PropertiesBarChart owner) {
      this.owner = owner;
   }

   public void widgetSelected(SelectionEvent e) {
      owner.update(owner.element, owner.elements);
   }
   
   public void widgetDefaultSelected(SelectionEvent e) {
   }

}
