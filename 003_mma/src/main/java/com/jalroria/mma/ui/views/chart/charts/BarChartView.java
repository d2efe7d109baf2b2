/*
 * Draws a stacked bar chart with SWTChart from a ChartSeriesData model, with one bar series per
 * group and one X-axis category per item. The constructor limits the number of bars to what fits
 * the parent, creates and colors the series, and styles the axes and legend. It then attaches
 * tooltips, mouse listeners and a context menu. Those helpers call back into findBarAt, findItemAt
 * and findSeriesAt, which turn pointer coordinates into model objects through barItems, groupItems
 * and seriesByName as the constructor fills them.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.swtchart.IAxis;
import org.swtchart.IAxisSet;
import org.swtchart.IAxisTick;
import org.swtchart.IBarSeries;
import org.swtchart.ILegend;
import org.swtchart.ISeries;
import org.swtchart.ISeriesLabel;
import org.swtchart.ISeriesSet;
import org.swtchart.ITitle;
import org.swtchart.ext.InteractiveChart;

import com.jalroria.mma.ui.common.ColorCache;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.views.chart.common.ChartFormatter;
import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

/**
 * Draws a horizontal or vertical bar chart in the given parent composite,
 * using the provided data series.
 */
class BarChartView extends InteractiveChart {

  final ChartSeriesData model;
  /**
   * Keys are series ids (each group's nameOf text) and are read by the legend tooltip. When groups
   * share a name, only the later one is kept.
   */
  final Map seriesByName = new HashMap();
  /**
   * Written by MouseDownListener on each press (null when no bar is hit) and read by the context
   * menu handler.
   */
  BarValue selectedValue = null;
  private static final RGB BACKGROUND_COLOR = new RGB(240, 240, 240);

  /**
   * Filled by this chart's constructor. findBarAt indexes them by
   * bar position and series position.
   */
  private Object[] barItems;
  private Object[] groupItems;

  /**
   * Shared by all charts and created once, on the display of the first chart built.
   */
  private static Font titleFont = null;

  // finds the item whose axis tick label lies under the mouse
  Object findItemAt(ChartSeriesData model, MouseEvent event) {
    IAxis[] axes = getAxisSet().getAxes();
    for(int a = 0; a < axes.length; a++) {
      IAxis axis = axes[a];
      Rectangle bounds = axis.getTick().getBounds();
      if(bounds.x < event.x && event.x < bounds.x + bounds.width && bounds.y < event.y
          && event.y < bounds.y + bounds.height) {
        int position;
        // Tick bounds are tested strictly, so points on an edge match nothing. For the X axis the
        // x and y offsets are summed: 30 px right and 10 px down gives 40. The Y axis uses the
        // vertical offset only.
        if(axis.getDirection() == IAxis.Direction.X) {
          position = event.x - bounds.x + (event.y - bounds.y);
        } else {
          position = event.y - bounds.y;
        }
        // A coordinate outside the item list, or any other lookup failure, yields null.
        try {
          double dataCoordinate = axis.getDataCoordinate(position);
          return model.getItems().get((int) dataCoordinate);
        } catch (Exception e) {
          return null;
        }
      }
    }
    return null;
  }

  // finds the series whose legend entry lies under the given point
  final ISeries findSeriesAt(int x, int y) {
    ISeries[] series = getSeriesSet().getSeries();
    for(int s = 0; s < series.length; s++) {
      ISeries current = series[s];
      Rectangle bounds = getLegend().getBounds(current.getId());
      if(bounds.x < x && x < bounds.x + bounds.width && bounds.y < y && y < bounds.y + bounds.height) {
        return current;
      }
    }
    return null;
  }

  // finds the bar under the given point
  final BarValue findBarAt(int x, int y) {
    // seriesIndex equals s and indexes groupItems in series creation order. b indexes barItems
    // because each series holds one value per bar.
    int seriesIndex = 0;
    ISeries[] series = getSeriesSet().getSeries();
    for(int s = 0; s < series.length; s++) {
      ISeries current = series[s];
      Rectangle[] bounds = ((IBarSeries) current).getBounds();
      for(int b = 0; b < bounds.length; b++) {
        if(bounds[b] != null && bounds[b].x < x && x < bounds[b].x + bounds[b].width && bounds[b].y < y
            && y < bounds[b].y + bounds[b].height) {
          int value = (int) current.getYSeries()[b];
          Object bar = barItems[b];
          Object group = groupItems[seriesIndex];
          if(bar != null) {
            return new BarValue(bar, group, value);
          }
        }
      }
      seriesIndex++;
    }
    return null;
  }

  BarChartView(final Composite parent,
               ColorCache palette,
               ChartSeriesData model,
               boolean horizontal,
               final ChartMenuContributor selectionCallback) {
    super(parent, SWT.NONE);
    this.model = model;
    if(titleFont == null) {
      titleFont = CommonUi.createFont(parent.getDisplay(), 10, SWT.BOLD);
    }
    setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
    setBackground(palette.getForegroundColor());
    ISeriesSet seriesSet = getSeriesSet();
    int maxBarLabelLength = 0;
    // Uses the longest label among the groups, in characters; only the horizontal case reserves
    // room for it.
    for(Iterator i=model.getSeries().iterator();i.hasNext();) {
      String barName = model.labelOf(i.next());
      int length = barName.length();
      if(length > maxBarLabelLength) {
        maxBarLabelLength = length;
      }
    }
    final int maxNumberOfBars;
    final String dimName;
    if(horizontal) {
      // A 600 px wide parent with an 8-character longest label allows (600 - 80 - 16) / 17 = 29
      // bars.
      int barLabelWidth = maxBarLabelLength * 10;
      int margins = 16;
      int width = parent.getSize().x - barLabelWidth - margins;
      int barWidth = 17;
      maxNumberOfBars = width / barWidth;
      dimName = "width";
    } else {
      // A 400 px high parent allows 400 / 16 = 25 bars.
      int height = parent.getSize().y;
      int barHeight = 16;
      maxNumberOfBars = height / barHeight;
      dimName = "height";
    }
    if(model.getItems().size() > maxNumberOfBars) {
      String number = Integer.toString(model.getItems().size());
      String max = Integer.toString(maxNumberOfBars);
  		CommonUi.showWarning("Too many bars",
              "The number of bars (" + number + ") exceeds the current "
              + dimName + " of the view." + "\n"
              + "Only the " + max + " highest bars will be displayed.");
      model.selectTop(maxNumberOfBars);
    }
	  // Read only after selectTop, so the bars built below follow any reduction it made.
	  final List barsInOrder = model.getItems();
    String[] categories = new String[barsInOrder.size()];
    barItems = new Object[barsInOrder.size()];
    
    final List groups = model.getSeries();
    final List barSeries = new ArrayList();
    groupItems = new Object[groups.size()];

    // Indexed by group position and used only for groups whose model color is null. currentColor
    // advances for every group, so it stays aligned with the group position.
    final List colors = BarChartView.createColors(palette, groups.size());
    
    int currentColor=0;
    final Map seriesToItem = new HashMap();
    int i=0;

    for(Iterator j=groups.iterator();j.hasNext();) {
      Object group = j.next();
      String color = model.nameOf(group);

      final IBarSeries series = (IBarSeries) seriesSet.createSeries(ISeries.SeriesType.BAR, color);
      seriesByName.put(color, group);
      seriesToItem.put(series, group);
      barSeries.add(series);
      groupItems[i++] = group;

      RGB rgb = model.colorOf(group);
      if(rgb == null) {
        series.setBarColor((Color) colors.get(currentColor));
      } else {
        series.setBarColor(palette.getRgbColor(rgb));
      }
      // don't display "The Serie" in the legend, if it is the only one
      if(groups.size() == 1 && "The Serie".equals(group)) {
        series.setVisibleInLegend(false);
      }
      series.setBarWidth(12);
      double[] ySeries = new double[barsInOrder.size()];
      String[] valueLabels = new String[barsInOrder.size()];
      int j1=0;
    	// barItems and categories are refilled with the same values for each group, one entry per
    	// bar in barsInOrder order.
    	for(Iterator k = barsInOrder.iterator();k.hasNext();) {
        Object bar = k.next();
        String barLabel = model.textOf(bar);
        barItems[j1] = bar;
        // A 60-character text is shown as its first 49 characters plus "...", 52 characters in
        // all.
        if(barLabel.length() > 50) {
          barLabel = barLabel.substring(0, 49) + "...";
        }
        categories[j1] = barLabel;
        int countItems = model.countValues(bar, group);
        ySeries[j1] = countItems;
        // Zero counts get an empty label format, so empty stack segments show no number.
        if(countItems != 0) {
          valueLabels[j1] = "##";
        } else {
          valueLabels[j1] = "";
        }
    		j1++;
      }
		  series.setDescription(model.labelOf(group));
      series.setYSeries(ySeries);
      // Stacking piles each group's segment onto the earlier groups' segments of the same bar.
      series.enableStack(true);
      ISeriesLabel seriesLabel = series.getLabel();
      seriesLabel.setFormats(valueLabels);
      seriesLabel.setForeground(palette.getBackgroundColor());
      seriesLabel.setVisible(true);
      currentColor++;
    }
    
    IAxisSet axisSet = getAxisSet();
    IAxis topAxis = axisSet.getXAxis(0);
    IAxis rightAxis = axisSet.getYAxis(0);
    topAxis.enableCategory(true);
    topAxis.setCategorySeries(categories);
    IAxisTick topTick = topAxis.getTick();
    IAxisTick rightTick = rightAxis.getTick();
    topTick.setForeground(palette.getBackgroundColor());
    rightTick.setForeground(palette.getBackgroundColor());
    topTick.setTickLabelAngle(45);
    ITitle chartTitle = getTitle();
    ITitle topTitle = topAxis.getTitle();
    ITitle rightTitle = rightAxis.getTitle();
    chartTitle.setForeground(palette.getBackgroundColor());
    topTitle.setForeground(palette.getBackgroundColor());
    rightTitle.setForeground(palette.getBackgroundColor());
    chartTitle.setText(model.getTitle());
    chartTitle.setVisible(false);
    topTitle.setText(model.getBarsTitle());
    rightTitle.setText(model.getFooterText());
    topTitle.setFont(titleFont);
    rightTitle.setFont(titleFont);
    
    ILegend legend = getLegend();
    legend.setBackground(palette.getRgbColor(BACKGROUND_COLOR));
    
    setOrientation(horizontal?SWT.HORIZONTAL:SWT.VERTICAL);

    axisSet.adjustRange();

    // The bar tooltip and bar presses are attached to the plot area, while hover and double click
    // are attached to the chart itself.
    new BarTooltip(this, getPlotArea());
    final Control plotPane = getPlotArea();
    plotPane.addMouseListener(new MouseDownListener(this, selectionCallback));
    addMouseMoveListener(new HoverListener(this));
    addMouseListener(new DoubleClickListener(this));
    // add a tooltip to the legend
    Control control = (Control) legend;
    // The legend is cast to a Control so it can carry its own tooltip, which maps entries back to
    // groups.
    new SeriesTooltip(this, control, seriesToItem);

    ChartFormatter.addContextMenu(this, selectionCallback, new SelectionHandler(this, model, selectionCallback));
  }

  private static List createColors(ColorCache palette, int number) {
    List colors = new ArrayList(number);
		// Zero groups return early, before the division by the count.
		if(number == 0) {
      return colors;
    }
    // Hues are spread evenly around the 360-degree wheel at fixed saturation and brightness: 3
    // groups give step 120 and hues 0, 120 and 240.
    int step = 360 / number;
		for(int i=0;i<number;i++) {
			colors.add(palette.getRgbColor(new RGB(i * step, 0.7f, 1.0f)));
		}
		return colors;
  }
   
}
