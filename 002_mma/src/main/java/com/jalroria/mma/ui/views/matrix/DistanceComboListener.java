/*
 * Stores the zero-based index of the distance combo as the chart's level and redraws the chart;
 * default selection is ignored.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

class DistanceComboListener implements SelectionListener {

	final DistanceLevelChart chart;
	private final Combo combo;

	DistanceComboListener(DistanceLevelChart aChart, Combo theCombo) {
		chart = aChart;
		combo = theCombo;
	}

	public void widgetSelected(SelectionEvent e) {
		chart.level = combo.getSelectionIndex();
		chart.refreshChart();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// do nothing
	}

}
