/*
 * Tooltip for the scatter plot that appears only when the cursor is within the hit box of a point,
 * as found by ScatterChart.findPointIndex. It then shows the point's x and y values under the data
 * set's axis titles, a separator, and the elements gathered at that point.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.ui.common.ItemToolTip;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.swtchart.Chart;

class ScatterToolTip extends ItemToolTip
{
    private final ScatterData data;
    private final Chart chart;
    

    protected ScatterToolTip(Chart chart, ScatterData data) {
        super(chart.getPlotArea(), true);
        this.chart = chart;
        this.data = data;
    }

    protected boolean shouldCreateToolTip(Event event) {
        // Returning false suppresses the tooltip over empty plot space.
        final int pointIndex = ScatterChart.findPointIndex(chart, data.getPoints().size(), event.x, event.y);
        return pointIndex >= 0;
    }

    protected Composite createToolTipContentArea(Event event, Composite parent) {
        // The hit test runs again on this event, and the method returns null if it finds no point.
        final int pointIndex = ScatterChart.findPointIndex(chart, data.getPoints().size(), event.x, event.y);
        if (pointIndex >= 0) {
            final ScatterPoint point = (ScatterPoint) data.getPoints().get(pointIndex);

            final Composite content = new Composite(parent, SWT.NONE);
            final GridLayout layout = new GridLayout(1, false);
            layout.marginHeight = 0;
            content.setLayout(layout);
            content.setBackground(background);

            final Composite statComposite = renderer.createPanel(content);
            // Values appear beside the axis titles, e.g. Outgoing 3 and Incoming 5 for the
            // relation chart.
            renderer.addField(statComposite, data.getXTitle(), Integer.toString(point.x));
            renderer.addField(statComposite, data.getYTitle(), Integer.toString(point.y));

            Label spacer = new Label(content, SWT.SEPARATOR | SWT.HORIZONTAL);
            spacer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            renderer.addItems(content, point.elements);
            return content;
        }
        return null;
    }

}
