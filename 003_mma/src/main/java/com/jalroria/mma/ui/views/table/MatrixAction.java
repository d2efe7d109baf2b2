/*
 * Base for chart menu actions on a fixed set of elements. The constructor sets label, icon and an
 * empty tooltip. Subclasses build a chart in run and hand it to one of the two showChart helpers.
 * Each helper calls ChartView.register before it uses the static ChartView.instance.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.views.chart.charts.AbstractChartPanel;
import com.jalroria.mma.ui.views.chart.common.ChartView;
import com.jalroria.mma.ui.views.chart.relations.StatisticsChartBase;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

abstract class MatrixAction extends Action
{
	protected final Set		elements;

	protected final Shell	shell;

	protected MatrixAction(Shell shell, Set set, String text, ImageDescriptor id)
	{
		elements = set;
		this.shell = shell;
		setImageDescriptor(id);
		setText(text);
		setToolTipText("");
	}

	/**
	 * The two overloads differ only in chart type, and both use the same register-then-show order.
	 */
	protected final void showChart(AbstractChartPanel chart)
	{
		ChartView.register();
		ChartView.instance.showChart(chart, false);
	}

	protected final void showChart(StatisticsChartBase chart)
	{
		ChartView.register();
		ChartView.instance.showChart(chart, false);
	}
}
