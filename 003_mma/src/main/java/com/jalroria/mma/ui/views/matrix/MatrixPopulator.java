/*
 * Runs a subclass's buildMatrix inside a forked, cancellable JFace progress dialog on the active
 * shell and returns the ActivationSource it produced.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;

public abstract class MatrixPopulator {

	/**
	 * Written by PopulateRunnable on the worker thread and read after the dialog's run returns.
	 */
	ActivationSource result;

	public ActivationSource populate() {
		PopulateRunnable runnable = new PopulateRunnable(this);
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(
				CommonUi.getActiveShell2());
		try {
			progressDialog.run(true, true, runnable);
			return result;
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
			MetaModelAgentPlugin.log("Populating the view failed: "
					+ ex.getTargetException());
		} catch (InterruptedException ex) {
			MetaModelAgentPlugin
					.log("Populating the view was interrupted by the user");
		} catch (OperationCanceledException ex) {
			MetaModelAgentPlugin
					.log("Populating the view was interrupted by the user");
		}
		return null;
	}

	protected abstract ActivationSource buildMatrix(
			IProgressMonitor monitor);
}
