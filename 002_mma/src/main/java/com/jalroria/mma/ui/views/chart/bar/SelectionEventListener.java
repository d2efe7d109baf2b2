/*
 * Listener for the chart's context menu item. It passes the elements behind the bar segment chosen
 * by the last mouse-down to the contributor's showInView.
 */
package com.jalroria.mma.ui.views.chart.bar;

import java.util.Set;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

class SelectionEventListener implements Listener {
	final BarChart chart;
	private final ChartDataSet model;
	private final ChartMenuContributor selectionListener;
	
	SelectionEventListener( BarChart chart, ChartDataSet model, ChartMenuContributor selectionListener )
	{
	    this.chart = chart;
	    this.model = model;
	    this.selectionListener = selectionListener;
	}

	public void handleEvent( Event event )
	{
		// Does nothing when the last click on the plot area hit no bar, because
		// BarSelectionListener then left the selection null.
		if ( chart.selected != null )
		{
			// compute collection of elements that this
			// selection refers to
			Set/*<EModelElement>*/ elements
			    = model.getElements( chart.selected.element, chart.selected.category );

			selectionListener.showInView( elements );
		}
	}
}
