/*
 * ChartBuilder for the nested elements chart, sized by the chart's element count. It builds a
 * NestedElementsModel from the chart's elements and options.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PredefinedItem;

import org.eclipse.core.runtime.IProgressMonitor;

class NestedChartBuilder extends ChartBuilder {
  private final int maxDepth;
  final NestedElementsBarChart chart;

  NestedChartBuilder(NestedElementsBarChart chart, int maxDepth) {
    super(chart.elements.size() );
    this.chart = chart;
    this.maxDepth = maxDepth;
  }

  @Override
  protected ChartSeriesData buildChart(IProgressMonitor monitor) {
    // A chart without a metaclass falls back to PredefinedItem.UNKNOWN, because the model calls
    // getName on it for its criterion label. The chart's includeInherited and includeUnknown fill
    // the model's includeDefault and includeInverse parameters, in that order.
    Metaclass metaclass = (null == chart.model) ? PredefinedItem.UNKNOWN : chart.model;
    return new NestedElementsModel( metaclass
                                  , chart.elements
                                  , maxDepth
                                  , chart.includeInherited
                                  , chart.includeUnknown
                                  , monitor);
  }
}
