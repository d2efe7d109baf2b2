/*
 * Tooltip for the bar segment under the pointer on the plot area. shouldCreateToolTip and
 * createToolTipContentArea each run their own hit test through findBarAt, so a tooltip only
 * appears over a segment. The content depends on whether the model has a series label.
 */
package com.jalroria.mma.ui.views.chart.bar;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

import com.jalroria.mma.ui.common.ItemToolTip;

/**
 * Tooltip for a single bar segment.
 * 
 */
class BarTooltip extends ItemToolTip {
    final BarChart chart;

    /**
     * Suppresses the tooltip anywhere outside a drawn bar segment.
     */
    protected boolean shouldCreateToolTip(Event event) {
        return chart.findBarAt(event.x, event.y) != null;
    }

    protected BarTooltip(BarChart chart, Control parent) {
        super(parent, true);
        this.chart = chart;

        // independent of label-click, retain the tooltip as long as the
        // mouse is over the chart area
        super.setHideOnMouseDown(false);
    }

    @Override
    protected Composite createToolTipContentArea(Event event, Composite parent) {
        // A single-column grid with all margins and spacing at zero, so the renderer's panels set
        // the spacing.
        Composite container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.horizontalSpacing = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        container.setLayout(layout);
        container.setBackground(background);

        // The pointer is hit-tested again because the tooltip content is built separately from the
        // creation check. If nothing is hit, an empty container is returned.
        BarSelection selection = chart.findBarAt(event.x, event.y);
        if (selection != null) {
            Composite sortFrame = renderer.createPanel(container);
            // An empty series label means there is only one series, so only the bar and its count
            // are shown.
            if ("".equals(chart.model.getSeriesLabel())) {
                renderer.addField(sortFrame, chart.model.getBarLabel(),
                        selection.category);
                renderer.addField(sortFrame, chart.model.getCountLabel(),
                        Integer.toString(selection.value));
            } else {
                // With named series, the tooltip also names the series and lists the elements
                // behind the segment below a separator.
                Set elements = chart.model.getElements(selection.element,
                        selection.category);
                renderer.addField(sortFrame, chart.model.getBarLabel(),
                        selection.category);
                renderer.addField(sortFrame, chart.model.getSeriesLabel(),
                        selection.element);
                renderer.addField(sortFrame, chart.model.getCountLabel(),
                        Integer.toString(selection.value));
                renderer.addSeparator(container);
                renderer.addItems(container, elements);
            }
        }
        return container;
    }

}
