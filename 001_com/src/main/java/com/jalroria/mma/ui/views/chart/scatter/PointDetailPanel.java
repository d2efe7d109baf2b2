/*
 * Pop-up panel showing one data point. ScatterChartBuilder.selectPoint creates it, with the plot
 * area as parent, when the cursor hovers within five pixels of a point.
 */
package com.jalroria.mma.ui.views.chart.scatter;

import com.jalroria.mma.ui.common.ControlPanel;
import com.jalroria.mma.ui.views.detail.DetailRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/*************************************************
 * <p>Creates a detail panel at the position of the mouse for a given data point</p>
 *
 ************************************************/
class PointDetailPanel extends ControlPanel {
	private final ChartDataSource dataSet;
	private final DataPoint point;

	protected PointDetailPanel(Control parent, ChartDataSource dataSet, DataPoint point) {
		super(parent);
		this.dataSet = dataSet;
		this.point = point;
		}

	@Override
	protected void buildContent(Composite parent, int style) {
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		// A zero top and bottom margin keeps the rows flush with the panel edges.
		layout.marginHeight = 0;
		panel.setLayout(layout);
		panel.setBackground(background);
		DetailRenderer.addNamedField(panel, dataSet.getXLabel(), Integer.toString(point.x), foreground, background);
		DetailRenderer.addNamedField(panel, dataSet.getYLabel(), Integer.toString(point.y), foreground, background);
		Label separator = new Label(panel, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		DetailRenderer.addElementList(panel, point.elements, foreground, background);
		}
}
