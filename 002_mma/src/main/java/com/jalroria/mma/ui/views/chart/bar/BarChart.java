/*
 * Builds a grouped stacked bar chart on SWTChart from a ChartDataSet and answers hit tests for the
 * listeners and tooltips attached to it. The constructor measures the parent's size and the label
 * widths to decide how many bars fit, trims the data set to that many and records a warning. It
 * then creates one stacked bar series per sorted series, with one value per sorted bar.
 * categoryObjects and seriesObjects map bar and series indexes back to data objects, so findBarAt,
 * findSeriesAt and findObjectAt can turn pointer coordinates into data. The warning is only shown
 * when showWarning is called.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.TextMetrics;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;
import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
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

/**
 * 
 * Grouped stacked Bar Chart element for displaying a chart data set.
 *  
 */
class BarChart extends InteractiveChart
{
	/**
	 * Data set the chart draws. The constructor trims it in place with limitToTopBars, and the
	 * listeners and tooltips read it through this field.
	 */
	final ChartDataSet model;
	/**
	 * Maps each series label, which is also the series id, to its data object so LegendTooltip can
	 * resolve a legend entry by id. Series with equal labels overwrite each other's entry.
	 */
	final Map/*<String,Object>*/ labelToObject = new HashMap();
	/**
	 * Bold 10-point font for both axis titles, created in the constructor and disposed in dispose.
	 */
	private final Font titleFont;
	
	
	BarChart(Composite parent, ColorScheme theme, ChartDataSet model,
	  boolean horizontal, final ChartMenuContributor selectionListener )
	{
		super(parent, SWT.NONE);
		
		this.model = model;
		this.titleFont = CommonUi.createFont(parent.getDisplay(), 10, SWT.BOLD);

		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		setBackground(theme.getBackground());
		
		final ISeriesSet seriesSet = getSeriesSet();
		
		// crop bars and their legend labels if the chart is too narrow and high
		int maxSortWidth = maxSortLabelWidth(model);
		int charHeight = TextMetrics.measureLineHeight(getFont());
		// The fit calculation uses the parent's current size, so the parent must already be sized.
		// With a zero size barCount drops below 2 and the chart is hidden.
		int spaceWidth = parent.getSize().x;
		int spaceHeight = parent.getSize().y;

		int barCount;
		String dimension;
		if (horizontal)
		{
			int legendScaleCount = 5; // Max legend scale = 5 times biggest text height
			// Horizontal case: the width left after the sort labels, a 16-pixel margin and five
			// line heights, divided by about 1.3 line heights per bar. For example, width 600,
			// sort labels 80 and line height 15 give (600 - 171) / 19 = 22 bars.
			barCount = (spaceWidth - (16 + maxSortWidth + legendScaleCount * charHeight)) / (int) (charHeight * 1.2999999523162842);
			dimension = "width";
		}
		else
		{
			int legendWidth = (maxDisplayNameWidth(model) + maxSortWidth);
			int legendScaleCount = 5; // Max legend scale: 5 times biggest text height
			// This width check only records a warning. It does not limit the bars and does not
			// hide the chart.
			if (legendWidth + legendScaleCount * charHeight > spaceWidth)
			{
				warningTitle = "Too narrow view width";					
				warningMessage = "The bar labels and legend labels are too wide for the Bar Chart View.\n "
					+ "Make the view wider to display the bars.";
			}
			// Vertical case: three line heights are reserved and each bar takes a line height plus
			// 2 pixels. Height 300 with line height 15 gives (300 - 45) / 17 = 15 bars.
			barCount = (spaceHeight - 3 * charHeight) / (charHeight + 2);
			dimension = "height";
		}

		// Below two bars the data set is emptied and the chart hidden. A warning set by the width
		// check above is replaced here.
		if (barCount < 2)
		{
			warningTitle = "Too narrow view " + dimension;					
			warningMessage = "The " + dimension + " of the Bar Chart View is too narrow to display any bars.\n"
				+ "Make the view larger and press [Apply] again to display the bars.";
			model.limitToTopBars(0);
			setVisible(false);
		}
		else if (model.getSortedBars().size() > barCount)
		{
			warningTitle = "Too narrow view " + dimension;
			String barCountText = Integer.toString(model.getSortedBars().size());
			// A message left by the vertical width check is merged into one message that covers
			// both problems.
			if (warningMessage == null)
			{
				warningMessage = "The number of bars (" + barCountText + ") exceeds the current " + dimension
					+ " of the Bar Chart View.\n"
					+ "Only the " + barCount + " largest bars are displayed.\n"
					+ "\nMake the view larger and press [Apply] again to display more bars";
			}
			else
			{
				warningMessage = "The bar labels and legend labels are too wide for the Bar Chart View\n"
					+ "and the number of bars (" + barCountText + ") exceeds the current " + dimension + " of the view.\n"
					+ "\nMake the view wider to display the " + barCount + " largest bars."
					+ "\nMake the view taller and press [Apply] again to display more bars.";
			}
			model.limitToTopBars(barCount);
		}
		
		// create the bars with categories and the stacked series
		
		List sortedBars = model.getSortedBars();
		// Sized from the list after trimming, so the indexes of these arrays match the bars
		// actually drawn.
		String barLabels[] = new String[sortedBars.size()];
		categoryObjects = new Object[sortedBars.size()];
		List seriesList = model.getSortedSeries();
		List seriesArray = new ArrayList();
		int count = seriesList.size();
		seriesObjects = new Object[count];
		List barColors = createBarColors(theme, count);
		
		int i = 0;
		// Keyed by the series object, which is handed to LegendTooltip to look up the data object
		// behind a legend entry.
		final Map/*<IBarSeries,String>*/ seriesMap = new HashMap();
		int seriesCount = 0;
		for (Object childElem : seriesList)
		{
			String label = model.getLabelText(childElem);
			// The label is used as the series id, so findSeriesAt and labelToObject both depend on
			// it.
			IBarSeries barSeries = (IBarSeries) seriesSet.createSeries(ISeries.SeriesType.BAR, label);
			labelToObject.put(label, childElem);
			seriesMap.put(barSeries, childElem);
			seriesArray.add(barSeries);
			seriesObjects[seriesCount++] = childElem;
			RGB colorDef = model.getColor(childElem);
			// An explicit color from the model wins; otherwise the series takes the generated
			// color at its own index.
			if (colorDef == null)
			{
				barSeries.setBarColor((Color) barColors.get(i));
			}
			else
			{
				barSeries.setBarColor(theme.getRgbColor(colorDef));
			}
			// A single series whose data object equals "The Serie" gets no legend entry.
			if (count == 1 && "The Serie".equals(childElem))
			{
				barSeries.setVisibleInLegend(false);
			}
			
			barSeries.setBarWidth(12);

			double[] barValues = new double[sortedBars.size()];
			String[] barLabels2 = new String[sortedBars.size()];
			int j = 0;
			// categoryObjects and barLabels are refilled on every series pass with the same
			// values, because the bar order does not depend on the series.
			for (Object category : sortedBars)
			{
				String displayText = model.getDisplayName(category);
				categoryObjects[j] = category;
				// Names longer than 50 characters keep their first 49 characters plus "...". A
				// 60-character name becomes 52 characters.
				if (displayText.length() > 50)
				{
					displayText = displayText.substring(0, 49) + "...";
				}
				barLabels[j] = displayText;
				int v = model.countElements(category, childElem);
				barValues[j] = v;
				
                // Per-point label formats: zero segments get an empty format, so they carry no
                // label on the stacked bar.
                if (v != 0) {
                    barLabels2[j] = "##";
                }
                else {
                    barLabels2[j] = "";
                }				
				
				j++;
			}
			barSeries.setDescription(model.getSortLabel(childElem));
			barSeries.setYSeries(barValues);
			barSeries.enableStack(true);
		
			final ISeriesLabel barSeriesLabel = barSeries.getLabel();
			barSeriesLabel.setFormats(barLabels2);
			barSeriesLabel.setForeground(theme.getSeparatorColor());
			barSeriesLabel.setVisible(true);
			i++;
		}
		
		final IAxisSet axisSet = getAxisSet();
		final IAxis xAxis = axisSet.getXAxis(0);
		final IAxis yAxis = axisSet.getYAxis(0);

		// categories
		xAxis.enableCategory(true);
		xAxis.setCategorySeries(barLabels);

		// tick labels
		final IAxisTick xAxisTick = xAxis.getTick();
		final IAxisTick yAxisTick = yAxis.getTick();
		xAxisTick.setForeground(theme.getForeground());
		yAxisTick.setForeground(theme.getForeground());
        xAxisTick.setTickLabelAngle(45);
		
		// title
		final ITitle titleSet = getTitle();
		final ITitle xTitle = xAxis.getTitle();
		final ITitle yTitle = yAxis.getTitle();
		titleSet.setForeground(theme.getForeground());
		xTitle.setForeground(theme.getForeground());
		yTitle.setForeground(theme.getForeground());
		titleSet.setText(model.getTitle());
		titleSet.setVisible(false);
		xTitle.setText(model.getBarLabel());
		yTitle.setText(model.getCountLabel());
	    xTitle.setFont(titleFont);
		yTitle.setFont(titleFont);
		
		// legend
		final ILegend legendSet = getLegend();
		legendSet.setBackground(theme.getBackground());
		legendSet.setForeground(theme.getForeground());
		// The horizontal flag is turned into the SWT orientation constant for the chart itself.
		int style = horizontal ? SWT.HORIZONTAL : SWT.VERTICAL;
		setOrientation(style);

		// show the bars that have just been created
		axisSet.adjustRange();
		
		// other initializations
		new BarTooltip(this, getPlotArea());
		getPlotArea().setBackground(theme.getBackground());
		// Clicks on the plot area update the selection, while hover and double-click on axis
		// labels are handled on the chart control.
		getPlotArea().addMouseListener(new BarSelectionListener(this, selectionListener));
		addMouseMoveListener(new BarHoverListener(this));
		addMouseListener(new BarClickListener(this));
		new LegendTooltip(this, (Control) legendSet, seriesMap);
		
		// context menu item
        ChartLabels.attachMenuItem(this, selectionListener, new SelectionEventListener(this, model, selectionListener));		
	}
	
	/**
	 * Returns the widest bar display name in pixels, or 0 when there are no bars. It measures with
	 * the GC's own font, unlike maxSortLabelWidth, which sets the chart font. The GC is disposed
	 * before returning.
	 */
	private int maxDisplayNameWidth(ChartDataSet model)
    {
        GC gc = new GC(Display.getDefault());
        int maxwidth = 0;
        for (Iterator iter = model.getSortedBars().iterator(); iter.hasNext();)
        {
            String displayName = model.getDisplayName(iter.next());
            int width = gc.textExtent(displayName).x;
            if (width > maxwidth)
            {
                maxwidth = width;
            }
        }
        gc.dispose();
        return maxwidth;
    }
	
	
    /**
     * Returns the widest sort label among the series, measured in the chart font, or 0 when there
     * are no series.
     */
    private int maxSortLabelWidth(ChartDataSet model)
    {
        GC gc = new GC(Display.getDefault());
        gc.setFont(getFont());
        int maxwidth = 0;
        for (Iterator iter = model.getSortedSeries().iterator(); iter.hasNext();)
        {
            String label = model.getSortLabel(iter.next());
            int width = gc.textExtent(label).x;
            if (width > maxwidth)
            {
                maxwidth = width;
            }
        }
        gc.dispose();
        return maxwidth;
    }
    
    
    /**
     * Spreads hues evenly at saturation 0.7 and full brightness. For count 3 the step is 120,
     * giving hues 0, 120 and 240. For count 7 the step is 51. A count of zero returns an empty
     * list and avoids a division by zero.
     */
    private static List/*Color*/ createBarColors(ColorScheme theme, int count)
	{
		List/*Color*/ colors = new ArrayList(count);
		if (count != 0)
		{
			int hue = 0;
			int step = 360 / count;
			for (int i = 0; i < count; i++)
			{
				colors.add(theme.getRgbColor(new RGB(hue, 0.7f, 1.0f)));
				hue += step;
			}
		}
		return colors;
	}


    /**
     * Index maps from bar position and series position back to the model objects. They are filled
     * by the constructor and read by findBarAt.
     */
    private Object[] categoryObjects;
    private Object[] seriesObjects;
    
	/**
	 * These initializers run before the constructor body even though they appear later in the
	 * class, so the warnings set in the constructor are not reset.
	 */
	private String warningTitle = null;
	private String warningMessage = null;

	/**
	 * Shows nothing unless the constructor recorded both a title and a message.
	 */
	void showWarning()
	{
		if (warningTitle != null && warningMessage != null)
		{
			CommonUi.showWarning(warningTitle, warningMessage);
		}
	}
	

	/**
	 * The title font belongs to this chart and must be released before the widget itself.
	 */
	@Override
	public void dispose()
    {
	    // dispose chart-specific resources
	    titleFont.dispose();
	    super.dispose();
    }
	

	/**
	 * Last bar segment under a mouse-down on the plot area. It is set by BarSelectionListener, is
	 * null after a click that misses every bar, and is read by the context menu listener.
	 */
	BarSelection selected = null;

	/**
	 * Tests the pointer against each drawn segment rectangle, using strict bounds so edges do not
	 * count. j counts series in the order getSeries returns them and indexes seriesObjects.
	 * Segments without bounds are skipped, and the first hit wins.
	 */
	final BarSelection findBarAt(int x, int y)
	{
		int j = 0;
		for (ISeries series : getSeriesSet().getSeries())
		{
			IBarSeries barSeries = (IBarSeries) series;
			Rectangle[] bounds = barSeries.getBounds();
			for (int i = 0; i < bounds.length; i++)
			{
				if (bounds[i] != null)
				{
					if (bounds[i].x < x && x < bounds[i].x + bounds[i].width
							&& bounds[i].y < y
							&& y < bounds[i].y + bounds[i].height)
					{
						// The segment's stacked value, truncated to an int, becomes the count in
						// the selection.
						int count = (int) barSeries.getYSeries()[i];
						Object categoryObject = categoryObjects[i];
						Object seriesObject = seriesObjects[j];
						if (categoryObject != null)
						{
							return new BarSelection(categoryObject, seriesObject, count);
						}
					}
				}
			}
			j++;
		}
		return null;
	}


	/**
	 * Hit test on the legend entries, located by series id. Returns the first series whose legend
	 * rectangle strictly contains the point.
	 */
	final ISeries findSeriesAt(int x, int y)
	{
		for (ISeries series : getSeriesSet().getSeries())
		{
			Rectangle bounds = getLegend().getBounds(series.getId());
			if (bounds.x < x && x < bounds.x + bounds.width
					&& bounds.y < y && y < bounds.y + bounds.height)
			{
				return series;
			}
		}
		return null;
	}


	/**
	 * Finds the axis whose tick-label area contains the pointer and converts the offset inside
	 * that area into a data coordinate. The coordinate is truncated to an index into the sorted
	 * bars.
	 */
	final Object findObjectAt(ChartDataSet model, MouseEvent e)
	{
		for (IAxis axis: getAxisSet().getAxes())
		{
			IAxisTick tick = axis.getTick();
			Rectangle bounds = tick.getBounds();
			if (bounds.x < e.x && e.x < bounds.x + bounds.width
					&& bounds.y < e.y && e.y < bounds.y + bounds.height)
			{
				int value;
				if (axis.getDirection() == IAxis.Direction.X)
				{
					// On the X axis the offset is the sum of the horizontal and vertical distances
					// from the corner of the tick area.
					value = (e.x - bounds.x + e.y - bounds.y);
				}
				else
				{
					value = e.y - bounds.y;
				}
				// Any failure, such as an index outside the bar list, is treated as no object
				// under the pointer.
				try
				{
					double unit = axis.getDataCoordinate(value);
					return model.getSortedBars().get((int) unit);
				}
				catch (Exception ex)
				{
					return null;
				}
			}
		}
		return null;
	}


}
