/*
 * Menu action that opens a RelationDistanceChart for the matrix currently shown in the view.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.chart.common.ChartView;

import org.eclipse.jface.action.Action;

final class ScatterChartAction extends Action {
  final MatrixView matrixView;

  public ScatterChartAction(MatrixView matrixView) {
    super("Related Elements Scatter Chart");
    this.matrixView = matrixView;
  }

  @Override
  public void run() {
    // Registration runs before ChartView.instance is used.
    ChartView.register();
    RelationDistanceChart chartModel = new RelationDistanceChart(matrixView.currentMatrix.getMatrix());
    ChartView.instance.showChart(chartModel, false);
  }
}
