/*
 * Refills the trace tree's context menu each time it is about to open, leaving the contents to the
 * panel's updateDetailsMenu.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

class TraceMenuListener implements IMenuListener {

   final TraceTreePanel owner;

   TraceMenuListener( TraceTreePanel owner )
   {
      this.owner = owner;
   }


   public void menuAboutToShow( IMenuManager menu ) {
      owner.updateDetailsMenu( menu );
   }
}
