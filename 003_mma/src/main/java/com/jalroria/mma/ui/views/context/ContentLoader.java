/*
 * Runs a subclass's populate step inside a cancellable progress dialog, handing it over through
 * LoaderRunnable. Failures become an error dialog; cancellation becomes a log entry.
 */
package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;

import com.jalroria.mma.ui.common.CommonUi;

public abstract class ContentLoader
{
   public void run()
   {
      LoaderRunnable loader = new LoaderRunnable( this);
      ProgressMonitorDialog processing
         = new ProgressMonitorDialog( CommonUi.getActiveShell2());
      try
      {
         // Fork and cancel are both true, so populate runs off the UI thread and the user can stop
         // it; this call returns once the operation ends.
         processing.run( true, true, loader);
      }
      catch (InvocationTargetException e)
      {
         // An exception thrown by populate arrives wrapped, and its target is what the dialog
         // shows.
         e.printStackTrace();
         MessageDialog.openError( CommonUi.getActiveShell2(), "Error",
            "Populating the view failed: " + e.getTargetException());
      }
      catch (InterruptedException e)
      {
         MetaModelAgentPlugin.logInfo(
            "Populating the view was interrupted by the user");
      }
      catch (OperationCanceledException e)
      {
         MetaModelAgentPlugin.logInfo(
            "Populating the view was interrupted by the user");
      }
   }

   protected abstract void populate( IProgressMonitor progressMonitor);
}
