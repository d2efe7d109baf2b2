/*
 * Menu action that opens a properties bar chart, enabled only when the selection maps to exactly
 * one metaclass.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.chart.bar.PropertiesBarChart;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class SingleElementChartAction extends ChartLaunchAction {

	/**
	 * Distinct metaclass wrappers of the selection; elements without one are left out.
	 */
	Set elements= new HashSet();

	SingleElementChartAction(final Shell shell, final Set selection) {
		super(shell, selection, PropertiesBarChart.TITLE, null);
		final Iterator iter= selection.iterator();
		Metaclass element;
		while (iter.hasNext()) {
			element= com.jalroria.mma.business.modelrules.ModelElementHelper.getWrapperOrDefault((EModelElement)iter.next());
			if (element != null) elements.add(element);
		}
		// Three selected elements of one metaclass give one entry and enable the action; two
		// metaclasses, or none, disable it.
		setEnabled(elements.size() == 1);
	}

	@Override
	public void run() {
		// Relies on the enablement check: while the action is enabled, the set holds exactly one
		// metaclass.
		final Metaclass element= (Metaclass)elements.iterator().next();
		final PropertiesBarChart chart= new PropertiesBarChart(shell, null, selection, element);
		showPanel(chart);
	}
}
