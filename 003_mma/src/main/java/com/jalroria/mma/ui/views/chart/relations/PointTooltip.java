/*
 * Popup panel for one scatter point. It lists the point's x and y values under the data's axis
 * titles, then a separator, then the elements that share that position. Its colours come from the
 * panel's own foreground and background fields.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.ui.common.ControlPanel;
import com.jalroria.mma.ui.views.context.ItemPanels;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class PointTooltip extends ControlPanel {
	private final ScatterData data;
	private final ScatterPoint point;

	protected PointTooltip(Control c, ScatterData data, ScatterPoint point) {
		super(c);
		this.data = data;
		this.point = point;
	}

	@Override
	protected void buildContent(Composite comp, int style) {
		// A one-column grid with no vertical margin stacks the rows directly.
		Composite client = new Composite(comp, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		client.setLayout(layout);

		client.setBackground(this.background);
		// Coordinates are whole numbers, so they are shown with Integer.toString.
		ItemPanels.addNamedValue(client, this.data.getXTitle(),
				Integer.toString(this.point.x), this.foreground, this.background);
		ItemPanels.addNamedValue(client, this.data.getYTitle(),
				Integer.toString(this.point.y), this.foreground, this.background);

		// A full-width rule between coordinates and elements.
		new Label(client, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		ItemPanels.addCollection(client, this.point.elements, this.foreground, this.background);
	}
}
