/*
 * Progress-dialog task that opens a monitor task of unknown length, calls its populator's
 * buildMatrix and stores the result on the populator.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class PopulateRunnable implements IRunnableWithProgress {

	final MatrixPopulator owner;

	PopulateRunnable(MatrixPopulator owner) {
		this.owner = owner;
	}

	public void run(IProgressMonitor monitor) {
		monitor.beginTask("Calculate content", IProgressMonitor.UNKNOWN);
		owner.result = owner.buildMatrix(monitor);
		monitor.done();
	}
}
