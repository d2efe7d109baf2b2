/*
 * Fills a chart tooltip with details about the object that ChartMouseMoveListener last hovered,
 * reading labels and totals from the chart's model. Model elements get an element row and a
 * separator, strings get the bar label with the display name, and severities get their display
 * name with their bar total. Every case except severity ends with a count row showing getBarTotal.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.ui.common.ControlPanel;
import com.jalroria.mma.ui.common.ElementListComposite;
import com.jalroria.mma.ui.views.detail.DetailRenderer;

public class TooltipRowView extends ControlPanel {

	final ChartMouseMoveListener panel;
	
	protected TooltipRowView(ChartMouseMoveListener chartMouseMoveListener,
			Control viewer) {
		super(viewer);
		panel = chartMouseMoveListener;
	}

	@Override
	protected void buildContent(Composite cmp, int ci) {
		// The element case falls through to the count row below.
		if (panel.lastHovered instanceof EModelElement) {
			new ElementListComposite(cmp, null, (EModelElement) panel.lastHovered, true, foreground, background, ci);
			DetailRenderer.addSeparator(cmp);
		}
		else if (panel.lastHovered instanceof String) {
			DetailRenderer.addNamedField(cmp, panel.chart.model.getBarLabel(),
					panel.chart.model.getDisplayName(panel.lastHovered), foreground, background);
		}
		else if (panel.lastHovered instanceof Severity) {
			DetailRenderer.addNamedField(cmp, panel.chart.model.getDisplayName(panel.lastHovered),
					Integer.toString(panel.chart.model.getBarTotal(panel.lastHovered)), foreground, background);
			// Returns early because the severity row already shows the total.
			return;
		}
		
		// Also reached when lastHovered is none of the checked types, including null.
		DetailRenderer.addNamedField(cmp, panel.chart.model.getCountLabel(),
				Integer.toString(panel.chart.model.getBarTotal(panel.lastHovered)), foreground, background);
	}

}
