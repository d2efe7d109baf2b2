/*
 * ChartBuilder for the related elements chart, sized by the chart's element count. It builds a
 * RelatedElementsModel with the given depth and direction, plus the chart's view filter.
 */
package com.jalroria.mma.ui.views.chart.charts;

import org.eclipse.core.runtime.IProgressMonitor;

class RelatedChartBuilder extends ChartBuilder {
  private final int maxDepth;
  private final boolean outgoing;
  final RelatedElementsBarChart chart;

  RelatedChartBuilder(RelatedElementsBarChart chart, int maxDepth, boolean outgoing) {
    super(chart.elements.size() );
    this.chart = chart;
    this.maxDepth = maxDepth;
    this.outgoing = outgoing;
  }

  @SuppressWarnings("nls")
  @Override
  protected ChartSeriesData buildChart(IProgressMonitor monitor) {
    // Without a metaclass, the first criterion label reads "Selected items".
    String modelName = (null == chart.model ? "Selected items" : chart.model.getName());
    return new RelatedElementsModel
      ( modelName, chart.elements, maxDepth, outgoing, chart.viewContext, monitor);
  }
}
