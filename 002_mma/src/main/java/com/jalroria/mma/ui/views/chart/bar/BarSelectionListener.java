/*
 * Mouse-down on the plot area stores the bar segment under the pointer in the chart's selected
 * field, or null if none is hit. When a contributor is present, it is passed the model elements
 * behind that segment. The stored selection is later used by the context menu listener.
 */
package com.jalroria.mma.ui.views.chart.bar;

import java.util.Set;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

/**
 * Automatic selection signal in the selection list of related elements.
 * 
 */
final class BarSelectionListener implements MouseListener {
	final BarChart chart;
	private final ChartMenuContributor selectionListener;
	
	BarSelectionListener( BarChart chart, ChartMenuContributor selectionListener )
	{
	    this.chart = chart;
	    this.selectionListener = selectionListener;
	}
	
	public void mouseUp(MouseEvent e) {
	}
	
	public void mouseDown(MouseEvent e) {
		// Assigned before the null check, so a click that misses every bar clears the previous
		// selection.
		chart.selected = chart.findBarAt( e.x, e.y );
		if ( selectionListener != null && chart.selected != null )
		{
			// compute collection of elements that this
			// selection refers to
			Set/*<EModelElement>*/ elements
				 = chart.model.getElements( chart.selected.element, chart.selected.category );

			// getElements takes the series object first and the bar object second.
			selectionListener.openSelected( elements );
		}
	}
	
    public void mouseDoubleClick(MouseEvent e)
    {
    }
}
