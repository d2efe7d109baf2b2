/*
 * Adapts a ProgressRunner to the JFace progress interface: run opens a task of unknown length,
 * hands the same monitor to the runner's execute method, then marks the monitor done.
 */
package com.jalroria.mma.ui.views.detail;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This runnable transmittes the execution to the supplied runner.
 */
class ExecuteRunnable implements IRunnableWithProgress {
    
    final ProgressRunner owner;
    
    ExecuteRunnable(ProgressRunner progressRunner) {
        owner = progressRunner;
    }

    /** {@inheritDoc} */
    public void run(IProgressMonitor pm) {
        pm.beginTask("Calculate view content", IProgressMonitor.UNKNOWN);
        owner.execute(pm);
        pm.done();
    }
}
