/*
 * Menu item listener that forwards the elements last stored by a mouse press or move to the
 * contributor's showInView, so the menu acts on the most recently hit point.
 */
package com.jalroria.mma.ui.views.chart.scatter;

import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/*************************************************
 * <p>Creates a listener that implements the selection menu</p>
 *
 ************************************************/
class SelectionNotifier implements Listener {

	private final ChartMenuContributor selectionHandler;

	SelectionNotifier(ChartMenuContributor selectionHandler) {
		this.selectionHandler = selectionHandler;
		}

	public void handleEvent(Event event) {
		selectionHandler.showInView(ScatterChartBuilder.selectedElements);
		}
}
