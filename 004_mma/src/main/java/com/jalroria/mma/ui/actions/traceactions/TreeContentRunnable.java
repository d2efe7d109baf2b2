/*
 * Runnable that TracePathAction hands to its progress dialog. It calls the owner's computeResult
 * with the dialog's monitor and stores the matrix in the owner's result field.
 */
package com.jalroria.mma.ui.actions.traceactions;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class TreeContentRunnable implements IRunnableWithProgress {

  final TracePathAction owner;

  //******** constructors

  TreeContentRunnable( TracePathAction owner ) {
    this.owner = owner;
  }

  //******** Runnable.run

  @Override
  public void run( IProgressMonitor monitor ) {
    monitor.beginTask( "Calculate tree content", IProgressMonitor.UNKNOWN );
    this.owner.result = this.owner.computeResult( monitor );
    monitor.done();
  }
}
