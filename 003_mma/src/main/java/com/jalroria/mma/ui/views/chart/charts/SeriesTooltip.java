/*
 * Legend tooltip that shows, for the entry under the pointer, its group and that group's total.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.swtchart.ISeries;

import com.jalroria.mma.ui.common.ControlPanel;
import com.jalroria.mma.ui.views.context.ItemPanels;

class SeriesTooltip extends ControlPanel {

  private final Map seriesToItem;
  final BarChartView chart;

  public SeriesTooltip(BarChartView chart, Control control, Map seriesToItem) {
    super(control);
    this.chart = chart;
    this.seriesToItem = seriesToItem;
    // As with the bar tooltip, a mouse press does not hide it.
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

    final ISeries serie = chart.findSeriesAt(event.x, event.y);
    if(serie != null) {
      // The group comes from seriesByName by series id, while the total uses seriesToItem keyed by
      // the series object. The chart constructor filled both with the same group for each series.
      final Object group = chart.seriesByName.get(serie.getId());
      ItemPanels.addNamedValue(composite, chart.model.getSeriesTitle(), group, foreground, background);
      ItemPanels.addNamedValue(composite, chart.model.getFooterText(), Integer.toString(chart.model.seriesTotal(seriesToItem.get(serie))), foreground, background);
    }
    return composite;
  }
}
