/*
 * Tracks the cursor over the plot area. Each move reruns the point hit test in hover mode, which
 * opens a detail panel over a hit point and refreshes the shared selection used by the context
 * menu.
 */
package com.jalroria.mma.ui.views.chart.scatter;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.swtchart.Chart;

/*************************************************
 * <p>Creates the mouse move handler for the data points</p>
 *
 ************************************************/
final class MouseMoveHandler implements MouseMoveListener {

	private final Chart chart;
	private final ChartDataSource dataSet;

	MouseMoveHandler(Chart chart, ChartDataSource dataSet) {
		this.chart = chart;
		this.dataSet = dataSet;
		}

	public void mouseMove(MouseEvent e) {
		ScatterChartBuilder.selectPoint(chart, dataSet, e, true);
		}
}
