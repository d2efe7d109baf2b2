/*
 * Base panel for scatter charts that adds a statistics group showing average and median incoming
 * and outgoing counts. Subclasses rebuild through updateChart, which clears the chart area, draws
 * either a message or a new scatter chart, and fills the statistics from the same data. Incoming
 * values come from the data's y axis and outgoing values from its x axis.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.chart.charts.ChartSeriesData;
import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;
import com.jalroria.mma.ui.views.chart.common.ChartPanel;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public abstract class StatisticsChartBase extends ChartPanel {
	private Text avgIncomingText;
	private Text medianIncomingText;
	private Text avgOutgoingText;
	private Text medianOutgoingText;

	protected StatisticsChartBase(String title, EModelElement element,
			Metaclass dataAccess, Object viewSettings) {
		super(title, element, viewSettings);
	}

	@Override
	public abstract Composite createOptionsPanel(Composite parent);

	@Override
	protected void addRangeControls(Composite parent) {
	}

	@Override
	protected void addSeriesControls(Composite topPanel) {
		Group group = new Group(topPanel, SWT.NONE);
		group.setText("Statistics");
		group.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));
		group.setLayout(new GridLayout(4, false));
		this.avgIncomingText = addLabeledText(group, "Average Incoming");
		this.medianIncomingText = addLabeledText(group, "Median Incoming");
		this.avgOutgoingText = addLabeledText(group, "Average Outgoing");
		this.medianOutgoingText = addLabeledText(group, "Median Outgoing");
	}

	/**
	 * Requires addSeriesControls to have run first, since it writes into the text fields created
	 * there.
	 */
	protected void fillStatistics(ScatterData data) {
		this.avgIncomingText.setText(formatValue(data.getAverageY()));
		this.medianIncomingText.setText(formatValue(data.getMedianY()));
		this.avgOutgoingText.setText(formatValue(data.getAverageX()));
		this.medianOutgoingText.setText(formatValue(data.getMedianX()));
	}

	@Override
	protected void render(ChartSeriesData series) {
	}

	protected final void updateChart(ScatterData data,
			ChartMenuContributor callback) {
		// Every child of the chart area, whether an old chart or a message, is disposed before new
		// content is added.
		Control[] children = this.chartArea.getChildren();
		int length = children.length;

		for (int i = 0; i < length; ++i) {
			Control c = children[i];
			c.dispose();
		}

		// Empty data gets a message instead of a chart and leaves the statistics fields unchanged.
		if (data.getPoints().isEmpty()) {
			this.showMessage("No data to display for the current settings");
		} else {
			ScatterChartBuilder.createChart(this.chartArea, this.palette, data,
					callback);
			fillStatistics(data);
		}

		// Layout, redraw and update in this order size the new content and paint it at once.
		this.chartArea.layout();
		this.chartArea.redraw();
		this.chartArea.update();
	}

	@Override
	protected abstract void onElementChanged(EModelElement element);

	/**
	 * Stores the element before onElementChanged runs so subclasses see it, then calls updateInfo.
	 */
	@Override
	public final void setElement(EModelElement e) {
		this.element = e;
		onElementChanged(e);
		updateInfo();
	}
}
