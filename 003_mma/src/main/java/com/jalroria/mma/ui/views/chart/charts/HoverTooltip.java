/*
 * Tooltip for the axis label item currently held by HoverListener, attached to the chart control.
 */
package com.jalroria.mma.ui.views.chart.charts;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.ui.common.ControlPanel;
import com.jalroria.mma.ui.common.ElementListComposite;
import com.jalroria.mma.ui.views.context.ItemPanels;

public class HoverTooltip extends ControlPanel {

	final HoverListener hoverListener;
	
	protected HoverTooltip(HoverListener hoverListener, Control control) {
		super(control);
		this.hoverListener = hoverListener;		
	}

	@Override
	protected void buildContent(Composite composite, int color) {
		// A model element gets its element list and a separator, and a String gets the bar title
		// with its text. Both, like any other type, then end with the footer line and the item's
		// total count.
		if(hoverListener.hoveredItem instanceof EModelElement) {
			new ElementListComposite(composite,
			                         null, 
			                         (EModelElement) hoverListener.hoveredItem,
			                         true,
			                         foreground,
			                         background,
			                         color);
	    ItemPanels.addSeparator(composite);
		} else if (hoverListener.hoveredItem instanceof String) {
			ItemPanels.addNamedValue(composite, hoverListener.chart.model.getBarsTitle(), hoverListener.chart.model.textOf(hoverListener.hoveredItem), foreground, background); 
		} else if(hoverListener.hoveredItem instanceof RuleLevel) {
			ItemPanels.addNamedValue(composite, hoverListener.chart.model.textOf(hoverListener.hoveredItem), Integer.toString(hoverListener.chart.model.totalCount(hoverListener.hoveredItem)), foreground, background);
			return;
		}
		ItemPanels.addNamedValue(composite, hoverListener.chart.model.getFooterText(), Integer.toString(hoverListener.chart.model.totalCount(hoverListener.hoveredItem)), foreground, background);
	}
	
}
