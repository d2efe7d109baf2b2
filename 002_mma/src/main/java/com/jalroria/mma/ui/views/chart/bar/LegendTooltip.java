package com.jalroria.mma.ui.views.chart.bar;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.swtchart.ISeries;

import com.jalroria.mma.ui.common.ItemToolTip;

/**
 * Tooltip for a single bar chart series (appears on the legend color bars):
 * Displays the label of the series and the total number
 * over all bars for that series.
 * 
 */
class LegendTooltip extends ItemToolTip {
	private final Map seriesMap; // series -> object
	final BarChart chart;

	public LegendTooltip(BarChart chart, Control parent, Map seriesMap) {
		super(parent, false);
		this.chart = chart;
		this.seriesMap = seriesMap;

		// independent of label-click, retain the tooltip as long as the
		// mouse is over the chart area
		super.setHideOnMouseDown(false);
	}

	@Override
	protected Composite createToolTipContentArea(Event event,
			Composite parent) {
        Composite container = renderer.createPanel(parent);
     
		// The series id is the label used when the series was created, so labelToObject gives the
		// legend object. The total is looked up through seriesMap, which is keyed by the series
		// instance. Off the legend, an empty frame is returned.
		ISeries series = chart.findSeriesAt(event.x, event.y);
		if (series != null) {
			// legend entry
		    Object object1 = chart.labelToObject.get(series.getId());
            renderer.addField(container, chart.model.getSeriesLabel(), object1);

            // total number
			int count = chart.model.getSeriesTotal(seriesMap.get(series));
			renderer.addField(container, chart.model.getCountLabel(), Integer.toString(count));
		}
        return container;			
	}
}
