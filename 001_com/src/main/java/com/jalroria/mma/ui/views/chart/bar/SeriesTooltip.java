/*
 * Popup that names the series under the pointer and shows its total item count.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.ui.common.ControlPanel;
import com.jalroria.mma.ui.views.detail.DetailRenderer;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.swtchart.ISeries;

public class SeriesTooltip extends ControlPanel {

  private final Map valueMap;
  final BarChart chart;

  public SeriesTooltip(BarChart chart, Control control, Map serieValues) {
    super(control);
    this.chart = chart;
    valueMap = serieValues;
    // The popup stays open when the mouse is pressed, so it survives clicks on the chart.
    super.setHideOnMouseDown(false);
  }

  @Override
  protected Composite createToolTipContentArea(Event event, Composite parent) {
    Composite tooltip = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(1, false);
    layout.horizontalSpacing = 0;
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 0;
    tooltip.setLayout(layout);
    tooltip.setBackground(background);
    // When no series lies under the pointer, the composite is returned empty.
    ISeries s = chart.findSeriesAt(event.x, event.y);
    if (s != null) {
      Object value = chart.labelToObject.get(s.getId());
      DetailRenderer.addNamedField(tooltip, chart.model.getSeriesLabel(), value, foreground, background);
      // The count comes from seriesTotal of the object that valueMap holds for this ISeries; the
      // label field above uses labelToObject keyed by the series id.
      DetailRenderer.addNamedField(tooltip, chart.model.getCountLabel(), Integer.toString(chart.model.getSeriesTotal(valueMap.get(s))), foreground, background);
    }
    return tooltip;
  }
  
}
