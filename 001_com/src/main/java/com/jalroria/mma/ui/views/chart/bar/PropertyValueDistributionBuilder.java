/*
 * Binds a PropertiesBarChart to a bar mark and a series mark; createChart builds a
 * PropertyValueDistribution over the chart's elements and model with those marks. A null series
 * mark gives a single series, and the work count is the element count at construction.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.data.common.MarkKind;

import org.eclipse.core.runtime.IProgressMonitor;

class PropertyValueDistributionBuilder extends ChartBuilder {
	final private MarkKind barKind;
	final private MarkKind seriesKind;
	final PropertiesBarChart owner;

	PropertyValueDistributionBuilder(PropertiesBarChart chartPanel, MarkKind barKind, MarkKind seriesKind) {
		super(chartPanel.elements.size());
		this.owner = chartPanel;
		this.barKind = barKind;
		this.seriesKind = seriesKind;
	}
	@Override
	protected ChartDataSet createChart(IProgressMonitor monitor) {
		return new PropertyValueDistribution(owner.elements, owner.model, barKind, seriesKind, monitor);
	}

}
