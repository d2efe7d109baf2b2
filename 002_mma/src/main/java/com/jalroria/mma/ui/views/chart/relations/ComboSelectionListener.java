/*
 * Applies the depth chosen in a combo by writing the combo index into the chart's selectedIndex
 * and rebuilding the chart with its current element and element collection.
 */
package com.jalroria.mma.ui.views.chart.relations;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

class ComboSelectionListener implements SelectionListener {
	final RelatedScatterChart 	chart;
	private final Combo 		combo;

	ComboSelectionListener(RelatedScatterChart chart, Combo combo) {
		this.chart = chart;
		this.combo = combo;
	}

	public void widgetSelected(SelectionEvent e) {
		// selectedIndex must be set before rebuild, which reads it to choose the relation depth.
		chart.selectedIndex = combo.getSelectionIndex();
		chart.rebuild(chart.element, chart.elements);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing to do
	}
}
