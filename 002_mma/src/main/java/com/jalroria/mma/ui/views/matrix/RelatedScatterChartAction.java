/*
 * Shows the current matrix as a scatter chart: it registers the chart view, wraps the matrix model
 * in a DistanceLevelChart and passes it to the shared ChartView instance.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.chart.common.ChartView;

import org.eclipse.jface.action.Action;

final class RelatedScatterChartAction extends Action {
    final MatrixView view;

    public RelatedScatterChartAction(MatrixView matrixview) {
        super("Related Elements Scatter Chart");
        view = matrixview;
    }

    @Override
    public void run() {
        // Registration runs before ChartView.instance is read.
        ChartView.register();
        DistanceLevelChart distancelevelchart = new DistanceLevelChart(view.getSite().getShell(),
                view.currentMatrix.getMatrix());
        ChartView.instance.showChart(distancelevelchart, false);
    }
}
