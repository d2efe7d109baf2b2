/*
 * Menu action that opens a related-elements bar chart for the matrix currently shown in the view.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.chart.common.ChartView;

import org.eclipse.jface.action.Action;

final class BarChartAction extends Action {
  final MatrixView matrixView;

  public BarChartAction(MatrixView matrixView) {
    super("Related Elements Bar Chart");
    this.matrixView = matrixView;
  }

  @Override
  public void run() {
    // Registers the chart view first, because ChartView.instance is used right after.
    ChartView.register();
    CycleRelationLevelAction chartModel = new CycleRelationLevelAction(matrixView.currentMatrix.getMatrix());
    ChartView.instance.showChart(chartModel, false);
  }
}
