/*
 * Runs the chart calculation under a progress monitor and stores the outcome on the calculator,
 * where the caller reads it.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Executes the calculation of the chart data with progress reporting.
 * 
 */
class ChartCalculationTask implements IRunnableWithProgress
{
    final ChartBuilder calculator;
    
    ChartCalculationTask(ChartBuilder calculator)
    {
        this.calculator = calculator;
    }
    
    public void run(IProgressMonitor monitor)
    {
        // The calculator's count is the total number of work units.
        monitor.beginTask("Calculate content", calculator.count);
        calculator.result = calculator.createChart(monitor);
        monitor.done();
    }
}
