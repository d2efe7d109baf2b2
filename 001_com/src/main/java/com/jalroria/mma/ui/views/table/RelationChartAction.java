/*
 * Action that opens a problems bar chart over the selected elements. The chart is labelled as a
 * property table selection and uses the model held by the chart menu.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.chart.charts.ProblemsBarChart;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class RelationChartAction extends ElementAction {

  final ChartViewMenu menu;

  RelationChartAction( final ChartViewMenu menu, final Shell shell, final Set selectedElements) {
    super( shell, selectedElements, ProblemsBarChart.title2, null);
    this.menu = menu;
  }

  @Override
  public void run() {
    openChart( new ProblemsBarChart( ChartViewMenu.PROPERTY_TABLE_SELECTION, menu.model, elements) );
  }
  
}
