package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Written from its callers (ContentRunnable, the matrix view's PathSearchJob; as 003's
 * ContentLoader): computes a view's content in a modal progress dialog that can be cancelled.
 */
public abstract class ViewContentCalculator {

	public void calculate(Shell shell) {
		try {
			// Runs on a worker thread, so computePaths must not touch widgets.
			new ProgressMonitorDialog(shell).run(true, true, new ContentRunnable(this));
		} catch (InvocationTargetException e) {
			MetaModelAgentPlugin.logError("Calculating the view content failed: " + e.getCause());
		} catch (InterruptedException | OperationCanceledException e) {
			MetaModelAgentPlugin.logInfo("Calculating the view content was interrupted by the user");
		}
	}

	void calculate(IProgressMonitor monitor) {
		computePaths(monitor);
	}

	protected abstract void computePaths(IProgressMonitor monitor);
}
