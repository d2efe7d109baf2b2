package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;

/**
 * A progress runner. It is an abstract
 * class that needs an execute method to be defined.
 */
public abstract class ProgressRunner {

    /**
     * Runs the execute method and shows a progress dialogue while it is being executed.
     * The execute method should periodically check the isCanceled method of the progress
     * monitor, and if true, should stop with throwing a cancelation exception.
     */
    public void run() {
        final ExecuteRunnable runnable = new ExecuteRunnable(this); 
        final ProgressMonitorDialog dialog = new ProgressMonitorDialog(DialogUtils.getShell());
        try {
            // The first argument forks execute onto a thread other than the UI thread, so it must
            // not touch widgets directly. The second enables the Cancel button, which sets the
            // monitor's cancel flag.
            dialog.run(true, true, runnable);
        } catch (InvocationTargetException e) {
            // Exceptions thrown by execute arrive wrapped here; they are printed and reported to
            // the user, never rethrown.
            e.printStackTrace();
            MessageDialog.openError(DialogUtils.getShell(), "Error",
                    "Populating the view failed: " + e.getTargetException());
        } catch (InterruptedException e) {
            // Cancellation may surface as either exception type, and both are only logged.
            MetaModelAgentPlugin.logToConsole("Populating the view was interrupted by the user");
       } catch (OperationCanceledException e) {
           MetaModelAgentPlugin.logToConsole("Populating the view was interrupted by the user");
        }
    }

    /**
     * A method that should be implemented to do the actual work on the underlying element. 
     * @param pm the progress monitor that may be used for updating the progress state.
     */
    protected abstract void execute(IProgressMonitor pm);

}
