/*
 * Relays each SWT dispose event to the panel's widgetDisposed, which releases the panel's
 * background color and row editors.
 */
package com.jalroria.mma.ui.attr;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeHandler implements DisposeListener
{
   final MetaModelPropertyPanel panel;

   DisposeHandler(MetaModelPropertyPanel panel)
   {
      this.panel = panel;
   }

   public void widgetDisposed(DisposeEvent event)
   {
      panel.widgetDisposed(event);
   }
}
