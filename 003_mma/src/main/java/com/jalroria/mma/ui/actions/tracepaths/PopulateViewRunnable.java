/*
 * Runs the owning action's buildView inside a progress dialog and stores the result in the owner's
 * view field, where populateView reads it once the dialog returns.
 */
package com.jalroria.mma.ui.actions.tracepaths;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class PopulateViewRunnable implements IRunnableWithProgress
{
    final TracePathAction owner;

    PopulateViewRunnable(TracePathAction tracePathAction)
    {
        owner = tracePathAction; 
    }

    public void run(IProgressMonitor monitor)
    {
        // -1 is IProgressMonitor.UNKNOWN, so the dialog shows indeterminate progress instead of a
        // percentage.
        monitor.beginTask("Calculate tree content", -1);
        owner.view = owner.buildView(monitor);
        monitor.done();
    }
}
