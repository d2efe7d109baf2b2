package com.jalroria.mma.ui.views.chart.bar;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.ui.views.chart.common.ChartPanel;

/*************************************************
 * <p>Abstract base for charts that work on a given set of elements</p>
 *
 ************************************************/
abstract class ElementChartBase extends ChartPanel {
	protected final Set elements;

/*************************************************
 * <p>Base constructor storing the element set</p>
 * 
 ************************************************/
	public ElementChartBase(EModelElement subject, String title,
			Set elements) {
		super(title, subject, elements);
		// The set is kept here for subclasses to read directly, and the same set is also passed to
		// the superclass.
		this.elements=elements;
		}
}
