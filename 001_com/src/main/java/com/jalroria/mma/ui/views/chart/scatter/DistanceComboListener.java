package com.jalroria.mma.ui.views.chart.scatter;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

/*************************************************
 * <p>Sets the level of element distance to be analyzed</p>
 *
 ************************************************/
class DistanceComboListener implements SelectionListener {

	final RelatedElementsScatterChart chart;
	private final Combo combo;

/*************************************************
 * <p>Constructor setting the chart object and the selection combo</p>
 * 
 ************************************************/
	DistanceComboListener(RelatedElementsScatterChart chart, Combo combo) {
		this.chart = chart;
		this.combo = combo;
		}

    public void widgetSelected(SelectionEvent e) {
    	// The combo index becomes the level; updateChart treats the last choice as no limit and
    	// any other index i as depth i+1.
    	chart.selectedLevel = combo.getSelectionIndex();
    	chart.updateChart(chart.element, chart.relatedElements);
    	}

    public void widgetDefaultSelected(SelectionEvent e) {
    	// do nothing
    	}
}
