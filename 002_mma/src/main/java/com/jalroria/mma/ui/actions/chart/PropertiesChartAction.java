/*
 * Offers the properties bar chart for metaclasses that have at least one single-valued property
 * with a child, and builds a PropertiesBarChart for them. Its constructor takes the marks before
 * the context, unlike the other chart panels here.
 */
package com.jalroria.mma.ui.actions.chart;

import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.views.chart.bar.PropertiesBarChart;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class PropertiesChartAction extends AbstractChartAction {

	public PropertiesChartAction(Shell shell, IItemSelection selection) {
		super(shell, PropertiesBarChart.TITLE, selection);
	}

	@Override
	protected ChartPanel createChart(EModelElement singleElement, Metaclass context, List marksToProcess) {
		return new PropertiesBarChart(shell, singleElement, marksToProcess, context);
	}

	@Override
	protected boolean isApplicable(Metaclass metaClass) {
		// Stops at the first property that is non-null, has a non-null child and has an upper
		// bound of exactly 1. A metaclass whose only such properties have an upper bound of 2 is
		// not applicable.
		for (Iterator iter = metaClass.getProperties().iterator(); iter.hasNext();) {
			PropertyDefinition structFeature = (PropertyDefinition) iter.next();
			if (structFeature != null && structFeature.getChild() != null && structFeature.getUpperBound() == 1)
				return true;
		}
		return false;
	}
}
