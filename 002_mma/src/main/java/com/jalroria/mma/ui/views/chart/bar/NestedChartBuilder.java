/*
 * Builds a NestedElementsBarChart from a NestedElementsChartPanel's model, elements and flags at
 * the given level. The panel's includeInherited goes to the chart's descend parameter and
 * includeUnknown goes to inverse.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.core.runtime.IProgressMonitor;

class NestedChartBuilder extends ChartBuilder {

  final NestedElementsChartPanel source;
  private final int level;

  NestedChartBuilder(NestedElementsChartPanel source, int level) {
    super(source.elements.size());
    this.source = source;
    this.level = level;
  }

  @Override
  protected ChartDataSet createChart(IProgressMonitor monitor) {
    return new NestedElementsBarChart(source.model, source.elements, level,
                                      source.includeInherited, source.includeUnknown, monitor);
  }
}
