/*
 * Shows a tooltip over the plot area that describes the bar under the pointer, found with the
 * chart's findBarAt. It stays open on mouse down, so a click that selects a bar does not close it.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

import com.jalroria.mma.ui.common.ControlPanel;
import com.jalroria.mma.ui.views.context.ItemPanels;

class BarTooltip extends ControlPanel {

  final BarChartView chart;

  protected BarTooltip(BarChartView chart, Control control) {
    super(control);
    this.chart = chart;
    super.setHideOnMouseDown(false);
  }

  @Override
  protected Composite createToolTipContentArea(Event event, Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    GridLayout gridLayout = new GridLayout(1, false);
    gridLayout.horizontalSpacing = 0;
    gridLayout.marginWidth = 0;
    gridLayout.marginHeight = 0;
    gridLayout.verticalSpacing = 0;
    composite.setLayout(gridLayout);
    composite.setBackground(background);

    // When no bar is under the pointer, the panel is left empty.
    final BarValue barValue = chart.findBarAt(event.x, event.y);
    if(barValue != null) {
      // With no series title, only the bar and its count are shown. Otherwise the group is added,
      // along with the model's values for that group and bar. A null title also takes the second
      // branch, since "".equals(null) is false.
      if("".equals(chart.model.getSeriesTitle())) {
        ItemPanels.addNamedValue(composite, chart.model.getBarsTitle(), barValue.seriesKey, foreground, background);
        ItemPanels.addNamedValue(composite, chart.model.getFooterText(), Integer.toString(barValue.value), foreground, background);
      } else {
        Set selected = chart.model.getValues(barValue.groupKey, barValue.seriesKey);
        ItemPanels.addNamedValue(composite, chart.model.getBarsTitle(), barValue.seriesKey, foreground, background);
        ItemPanels.addNamedValue(composite, chart.model.getSeriesTitle(), barValue.groupKey, foreground, background);
        ItemPanels.addNamedValue(composite, chart.model.getFooterText(), Integer.toString(barValue.value), foreground, background);
        ItemPanels.addSeparator(composite);
        ItemPanels.addCollection(composite, selected, foreground, background);
      }
    }
    return composite;
  }

  
}
