/*
 * Handles presses on the plot area. A press selects the data point within five pixels of the
 * cursor and hands its elements to the menu contributor; release and double-click do nothing.
 */
package com.jalroria.mma.ui.views.chart.scatter;

import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.swtchart.Chart;

/*************************************************
 * <p>Creates the mouse listener for the data points</p>
 *
 ************************************************/
final class ChartMouseListener implements MouseListener {
	
	private final Chart chart;
	private final ChartDataSource dataSet;
	private final ChartMenuContributor handler;

	ChartMouseListener(Chart chart, ChartDataSource dataSet, ChartMenuContributor handler) {
		this.chart = chart;
		this.dataSet = dataSet;
		this.handler = handler;
		}
	
	public void mouseUp(MouseEvent e) {
		}

	/**
	 * selectPoint has to run first, because it writes the static selectedElements that the next
	 * line reads. A press on empty space passes an empty set.
	 */
	public void mouseDown(MouseEvent e) {
		ScatterChartBuilder.selectPoint(chart, dataSet, e, false);
		handler.openSelected(ScatterChartBuilder.selectedElements);
		}

	public void mouseDoubleClick(MouseEvent e) {
		}
}
