/*
 * Progress runnable that runs ViewContentCalculator.calculate inside a task of unknown length,
 * passing it the monitor and ending the task once the calculation returns.
 */
package com.jalroria.mma.ui.views.navigation;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class ContentRunnable implements IRunnableWithProgress {
	final ViewContentCalculator controller;
	
	ContentRunnable(ViewContentCalculator controller) {
		this.controller = controller;
	}

	public void run(IProgressMonitor monitor) {
		monitor.beginTask("Calculate view content", IProgressMonitor.UNKNOWN);
		controller.calculate(monitor);
		monitor.done();
	}
}
