/*
 * Builds a RelatedElementsChart from the chart's elements and relation view at a fixed depth and
 * direction, inside ChartBuilder's progress dialog.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.core.runtime.IProgressMonitor;

class RelatedElementsBuilder extends ChartBuilder {

  final RelatedElementsBarChart chart;
  private final int depth;
  private final boolean outgoing;

  RelatedElementsBuilder(RelatedElementsBarChart chart,
                         int depth,
                         boolean outgoing) {
    super(chart.elements.size());
    this.chart = chart;
    this.depth = depth;
    this.outgoing = outgoing;
  }

  @Override
  protected ChartDataSet createChart(IProgressMonitor monitor) {
    // Without a model, the root label falls back to "Element".
    String rootName = chart.model == null ? "Element" : chart.model.getName();
    return new RelatedElementsChart(rootName, chart.elements, depth, outgoing, chart.relationView,
        monitor);
  }
}
