/*
 * Lets ContentLoader run under a progress dialog: it opens a task of unknown length, calls
 * populate with the monitor, then marks the task done.
 */
package com.jalroria.mma.ui.views.context;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class LoaderRunnable
   implements IRunnableWithProgress
{
   final ContentLoader populator;
   LoaderRunnable( ContentLoader populator)
   {
      this.populator = populator;
   }

   public void run( IProgressMonitor progressMonitor)
   {
      progressMonitor.beginTask( "Calculate view content", IProgressMonitor.UNKNOWN);
      populator.populate( progressMonitor);
      progressMonitor.done();
   }
}
