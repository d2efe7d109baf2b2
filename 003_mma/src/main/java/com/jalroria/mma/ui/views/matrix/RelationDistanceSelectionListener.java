/*
 * Listener for the level combo: a selection copies the combo's index into the chart's levelIndex
 * and redraws through advanceLevel. Default selection does nothing.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

class RelationDistanceSelectionListener implements SelectionListener
{
	final RelationDistanceChart chart;

	private final Combo levelCombo;

	RelationDistanceSelectionListener(RelationDistanceChart chart, final Combo levelCombo)
	{
		this.chart = chart;
		this.levelCombo = levelCombo;
	}

	public void widgetSelected(final SelectionEvent event)
	{
		// Written before advanceLevel, which reads levelIndex to choose the depth.
		chart.levelIndex = levelCombo.getSelectionIndex();
		chart.advanceLevel();
	}

	public void widgetDefaultSelected(final SelectionEvent event)
	{
	}

}
