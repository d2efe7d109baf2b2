/*
 * Runs a subclass's chart computation inside a cancellable progress dialog. It returns the
 * resulting series, or null when the run failed, was interrupted or was cancelled. populate wraps
 * the builder in a ChartBuilderRunnable, which calls buildChart and writes its output to the
 * shared result field that populate then returns.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;

abstract class ChartBuilder {
  ChartSeriesData result;
  /**
   * Number of work units passed to the monitor's beginTask; the builders shown pass their chart's
   * element count.
   */
  final int totalWork;

  ChartBuilder(int totalWork) {
    this.totalWork = totalWork;
  }

  @SuppressWarnings("nls")
  ChartSeriesData populate() {
    ChartBuilderRunnable runner = new ChartBuilderRunnable(this);
    ProgressMonitorDialog dialog = new ProgressMonitorDialog(CommonUi.getActiveShell2());
    try {
      // fork=true runs the work off the UI thread and cancelable=true lets the user stop it; run
      // returns only after the runnable ends, so result is set by then.
      dialog.run(true, true, runner);
      return result;
    } catch (InvocationTargetException e) {
      e.printStackTrace();
      // Report the wrapped exception rather than the wrapper when there is one.
      Throwable cause = e.getCause() != null ? e.getCause() : e;
      MessageDialog.openError(CommonUi.getActiveShell2(), "Chart",
          "Populating the view failed: " + cause);
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (OperationCanceledException e) {
      MetaModelAgentPlugin.logInfo("Populating the view was interrupted by the user");
    }
    return null;
  }

  protected abstract ChartSeriesData buildChart(IProgressMonitor monitor);
}
