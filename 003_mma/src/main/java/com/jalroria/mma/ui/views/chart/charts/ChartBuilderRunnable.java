/*
 * Lets a ChartBuilder run under a progress monitor: it opens a task sized by the builder's
 * totalWork, stores buildChart's output in the builder's result field, then marks the monitor
 * done.
 */
package com.jalroria.mma.ui.views.chart.charts;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class ChartBuilderRunnable implements IRunnableWithProgress {
  final ChartBuilder builder;

  ChartBuilderRunnable(ChartBuilder builder) {
    this.builder = builder;
  }

  @SuppressWarnings("nls")
  public void run(IProgressMonitor monitor) {
    monitor.beginTask("Calculate content", builder.totalWork);
    builder.result = builder.buildChart(monitor);
    monitor.done();
  }
}
