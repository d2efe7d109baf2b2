/*
 * Shows the current matrix as a bar chart: it registers the chart view, wraps the matrix model in
 * a MatrixViewPanel and passes it to the shared ChartView instance.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.chart.common.ChartView;

import org.eclipse.jface.action.Action;

final class RelatedBarChartAction extends Action {
    final MatrixView view;

    public RelatedBarChartAction(MatrixView matrixview) {
        super("Related Elements Bar Chart");
        view = matrixview;
    }

    @Override
    public void run() {
        // Registration runs before ChartView.instance is read.
        ChartView.register();
        MatrixViewPanel matrixviewpanel = new MatrixViewPanel(view.getSite().getShell(), view.currentMatrix.getMatrix());
        ChartView.instance.showChart(matrixviewpanel, false);
    }
}
