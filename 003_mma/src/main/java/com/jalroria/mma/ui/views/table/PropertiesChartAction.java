/*
 * Menu action that opens a properties bar chart. Its metaclass comes from the first selected
 * element, not from the submenu.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.chart.charts.PropertiesBarChart;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class PropertiesChartAction extends MatrixAction
{
	PropertiesChartAction(Shell shell, Set set)
	{
		super(shell, set, PropertiesBarChart.chartName, null);
	}


	@Override
	public void run()
	{
		// Precondition: elements is not empty. Only the first element decides the kind, and that
		// kind's public metaclass, or the kind itself, becomes the chart's metaclass.
		EModelElement kind = (EModelElement) elements.iterator().next();
		ActivationManager am = ActivationManager.getInstance();
		Metaclass leaf = am.getKind(kind).getPublicMetaclassOrSelf();
		showChart(new PropertiesBarChart(null, elements, leaf));
	}
}
