/*
 * Runnable handed to the progress dialog. It starts an open-ended monitor task, stores the owner's
 * buildTree result in the owner's tree field, and ends the task.
 */
package com.jalroria.mma.ui.actions.tracetree;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class TreeBuildTask implements IRunnableWithProgress {
  final TraceTreeAction owner;

  TreeBuildTask(TraceTreeAction action) {
    this.owner = action;
  }

  public void run(IProgressMonitor monitor) {
    monitor.beginTask("Calculate tree content", IProgressMonitor.UNKNOWN);
    owner.tree = owner.buildTree(monitor);
    monitor.done();
  }
}
