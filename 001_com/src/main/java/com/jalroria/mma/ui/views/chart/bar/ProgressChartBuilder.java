/*
 * Runs a chart-model computation in a cancellable progress dialog and returns the model, or null
 * on failure. run gives this builder to a ContentCalculationTask, which the dialog executes, and
 * then returns the result field. Subclasses supply build, which gets the dialog's progress
 * monitor.
 */
package com.jalroria.mma.ui.views.chart.bar;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;

import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

public abstract class ProgressChartBuilder {

	/**
	 * The total amount of work, given by subclasses as the number of elements to process.
	 */
	final int itemCount;
	ChartModel result;

	ProgressChartBuilder(int itemCount) {
		this.itemCount = itemCount;
	}

	public ChartModel run() {
		ContentCalculationTask task = new ContentCalculationTask(this);

		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(
				DialogUtils.getShell());
		try {
			// With fork true the task runs outside the UI thread, and with cancelable true the
			// dialog offers a cancel button.
			progressDialog.run(true, true, task);
			return result;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			MessageDialog.openError(DialogUtils.getShell(), "Chart",
					"Populating the view failed: " + e.getCause());
			return null;
		} catch (InterruptedException ie) {
			ie.printStackTrace();
			return null;
		} catch (OperationCanceledException x) {
			MetaModelAgentPlugin
					.logToConsole("Populating the view was interrupted by the user");
			return null;
		}
	}

	/**
	 * Computes the model and reports progress through the given monitor.
	 */
	protected abstract ChartModel build(IProgressMonitor monitor);
}
