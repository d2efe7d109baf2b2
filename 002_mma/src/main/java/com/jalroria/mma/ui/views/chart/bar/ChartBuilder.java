/*
 * Base for chart computations run under a progress dialog. Subclasses implement createChart
 * against a monitor, and runWithProgress wraps this builder in a ChartCalculationTask, runs it,
 * and returns whatever the result field holds afterwards. count is a fixed integer supplied by
 * each subclass.
 */
package com.jalroria.mma.ui.views.chart.bar;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

abstract class ChartBuilder {

  ChartDataSet result;
  final int count;

  ChartBuilder(int count) {
    this.count = count;
  }

  abstract protected ChartDataSet createChart(IProgressMonitor monitor);

  ChartDataSet runWithProgress(Shell shell) {
    final ChartCalculationTask task = new ChartCalculationTask(this);
    final ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
    try {
      // Runs forked and cancelable. A failure inside the task arrives wrapped in
      // InvocationTargetException and is reported with its cause, and cancellation also ends in
      // null, so callers must handle a null chart.
      dialog.run(true, true, task);
    } catch (InvocationTargetException e) {
      e.printStackTrace();
      MessageDialog.openError(shell, "Chart", "Populating the view failed: " + e.getCause());
      return null;
    } catch (InterruptedException e) {
      return null;
    }
    catch (OperationCanceledException e) {
      return null;
    }
    return result;
  }

}
