/*
 * Context-menu listener that shows in a view the elements of the point most recently hit by a
 * click or hover, read from the builder's shared selection.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SelectionHandler implements Listener {
	private final ChartMenuContributor callback;

	SelectionHandler(ChartMenuContributor callback) {
		this.callback = callback;
	}

	public void handleEvent(Event event) {
		this.callback.showInView(ScatterChartBuilder.selection);
	}
}
