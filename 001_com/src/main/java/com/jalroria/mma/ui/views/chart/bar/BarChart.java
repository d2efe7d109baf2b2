/*
 * Builds an SWT stacked bar chart from a ChartModel, with one bar series per model series and one
 * bar per category, and maps mouse positions back to model objects. The constructor first trims
 * the model to the number of bars that fit the parent's current size. It then fills each series'
 * values and labels, styles the axes, titles and legend, and attaches tooltip, mouse and hover
 * listeners, each of which gets this chart. findBarAt depends on categoryItems and seriesItems,
 * which the constructor fills in the same order as the chart's category and series indices, so a
 * bar's index pair leads directly to its objects. labelFont is static, shared by all charts, and
 * created once by the first constructor.
 */
package com.jalroria.mma.ui.views.chart.bar;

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
import org.swtchart.IAxis.Direction;
import org.swtchart.IAxisSet;
import org.swtchart.IAxisTick;
import org.swtchart.IBarSeries;
import org.swtchart.ILegend;
import org.swtchart.ISeries;
import org.swtchart.ISeriesLabel;
import org.swtchart.ISeriesSet;
import org.swtchart.ITitle;
import org.swtchart.ext.InteractiveChart;

import com.jalroria.mma.ui.common.ColorManager;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;
import com.jalroria.mma.ui.views.chart.common.SelectionMenuHandler;

public class BarChart extends InteractiveChart {

	/**
	 * The model this chart was built from; the constructor may shrink it through retainTop before
	 * reading categories.
	 */
	final ChartModel dataSet;
	/**
	 * Maps each series id (the getCategoryId of a model series) to that model series object.
	 */
	final Map seriesMap = new HashMap();
	CellData selectedBar = null;

	/**
	 * Legend background colour, resolved through the ColorManager in the constructor.
	 */
	static final RGB BACKGROUND_RGB = new RGB(240, 240, 240);
	/**
	 * Held per chart and filled by its constructor. findBarAt maps bar
	 * index i to categoryItems[i].
	 */
	private Object[] categoryItems;
	/**
	 * Held per chart like categoryItems. findBarAt maps the k-th series in getSeries() order to
	 * seriesItems[k].
	 */
	private Object[] seriesItems;
	/**
	 * Shared by every BarChart and created lazily on the display of the first chart's parent; used
	 * for both axis titles.
	 */
	static Font labelFont = null;

	/**
	 * Scans the axes for one whose tick-label area strictly contains the point, converts the
	 * offset along that axis into a data coordinate, and truncates it to an index into the model's
	 * categories. A point outside every tick area yields null, and so does any exception, such as
	 * an index outside the category list.
	 */
	private Object findItemAt(ChartModel chartModel, MouseEvent event) {
		for (IAxis iAxis : getAxisSet().getAxes()) {
			Rectangle bounds = iAxis.getTick().getBounds();
			if ((bounds.x < event.x) && (event.x < bounds.x + bounds.width)
					&& (bounds.y < event.y)
					&& (event.y < bounds.y + bounds.height)) {
				// X-direction axes use the horizontal offset from the tick bounds and other axes
				// use the vertical one, because only that offset runs along the axis.
				int loc = iAxis.getDirection() == Direction.X ? event.x
						- bounds.x : event.y - bounds.y;
				try {
					double d = iAxis.getDataCoordinate(loc);
					return chartModel.getCategories().get((int) d);
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first series whose legend entry strictly contains (x, y); a point on an edge or
	 * outside every entry gives null.
	 */
	private ISeries findSeriesAt(int x, int y) {
		for (ISeries series : this.getSeriesSet().getSeries()) {
			Rectangle bounds = this.getLegend().getBounds(series.getId());
			if (bounds.x < x && x < bounds.x + bounds.width
					&& bounds.y < y && y < bounds.y + bounds.height) {
				return series;
			}
		}
		return null;
	}

	/**
	 * k counts series in getSeries() order and i is the bar index within a series. A hit in bar 2
	 * of the second series gives CellData(categoryItems[2], seriesItems[1], (int) ySeries[2]).
	 * Null bounds entries are skipped, and a hit whose category is null lets the scan continue.
	 */
	final CellData findBarAt(int x, int y) {
		int k = 0;
		for (ISeries iSeries : getSeriesSet().getSeries()) {
			IBarSeries bseries = (IBarSeries) iSeries;
			Rectangle[] bounds = bseries.getBounds();

			for (int i = 0; i < bounds.length; i++) {
				if (bounds[i] != null && bounds[i].x < x
						&& x < bounds[i].x + bounds[i].width
						&& bounds[i].y < y
						&& y < bounds[i].y + bounds[i].height) {
					int amount = (int) iSeries.getYSeries()[i];
					Object category = categoryItems[i];
					Object series = seriesItems[k];
					
					if (category != null) {
						return new CellData(category, series, amount);
					}
				}
			}
			k++;
		}
		return null;	
	}

	/**
	 * Bar capacity comes from commonParent's current size, so a parent of size zero gives a
	 * barCount of zero or less, and then any non-empty model triggers the warning and the trim.
	 */
	public BarChart(final Composite commonParent, final ColorManager colorManager,
			final ChartModel dataSet, boolean horizontal, SelectionMenuHandler contextMenuHandler) {
		super(commonParent, SWT.NONE);

		this.dataSet = dataSet;

		if (labelFont == null)
			labelFont = DialogUtils.createFont(commonParent.getDisplay(),
					10, SWT.BOLD);

		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		setBackground(colorManager.getBackground());

		// Create the data series
		ISeriesSet seriesSet = this.getSeriesSet();

		// The longest series label, in characters, is used to reserve room beside the bars when
		// the layout is horizontal.
		int maxSeriesLength = 0;
		for (Object seriesName : dataSet.getSeries()) {
			int length = dataSet.getSeriesLabel(seriesName).length();
			if (length > maxSeriesLength)
				maxSeriesLength = length;
		}
		
		int barCount;
		
		String direction;
		
		if (horizontal) {
			// Horizontal example: width 800 and a longest label of 12 give (800 - (16 + 120)) / 17
			// = 39 bars. Vertical example: height 480 gives 480 / 16 = 30 bars.
			barCount = (commonParent.getSize().x - (10+6+maxSeriesLength*10)) / 17;
			direction = "width";
		}
		else {
			barCount = commonParent.getSize().y / 16;
			direction = "height";
		}
		
		int itemCount = dataSet.getCategories().size();
		
		// Categories are read again after this point, so later code sees the trimmed list.
		if (itemCount > barCount) {
			DialogUtils.showWarning("Too many bars",
					"The number of bars ("
						+Integer.toString(dataSet.getCategories().size())
						+ ") exceeds the current "+ direction +" of the view.\n"
						+"Only the "+ barCount +" highest bars will be displayed.");
			dataSet.retainTop(barCount);
		}
		
		java.util.List categories = dataSet.getCategories();
		String[] categoryLabels = new String[categories.size()];
		categoryItems = new Object[categories.size()];

		List series = dataSet.getSeries();
		List seriesItemList = new ArrayList();
		int seriesCount = series.size();
		seriesItems = new Object[seriesCount];

		// Generated hues, indexed by cn, which advances once per series; they are used only when
		// the model gives a series no colour.
		List barColors = createBarColors(colorManager, seriesCount);
		int cn = 0;

		int k = 0;
		Iterator iterator = series.iterator();
		// Links each bar series to its model series object; SeriesTooltip uses it for the legend.
		Map reverseMap = new HashMap();
		while (iterator.hasNext()) {
			Object seriesItem = iterator.next();
			String seriesId = dataSet.getCategoryId(seriesItem);
			IBarSeries barSeries = (IBarSeries) seriesSet.createSeries(ISeries.SeriesType.BAR, seriesId);

			seriesMap.put(seriesId, seriesItem);
			reverseMap.put(barSeries, seriesItem);
			seriesItemList.add(barSeries);

			// remember the series item behind this index for hit testing
			seriesItems[k++] = seriesItem;

			RGB color = dataSet.getColor(seriesItem);
			if (color == null) {
				barSeries.setBarColor((Color) barColors.get(cn));
			} else {
				barSeries.setBarColor(colorManager.getColor(color));
			}
			
			// hide the implicit single series from the legend
			if (seriesCount == 1 && "The Serie".equals(seriesItem))
				barSeries.setVisibleInLegend(false);
			
			barSeries.setBarWidth(12);
			
			// Set the series
			int i = 0;
			// Index i is shared by ySeries, formats, categoryLabels and categoryItems, so all four
			// stay aligned with the category axis.
			double ySeries[] = new double[categories.size()];
			String[] formats = new String[categories.size()];
			
			Iterator ci = categories.iterator();
			while (ci.hasNext()) {
				Object category = ci.next();
				String labelStr = dataSet.getCategoryLabel(category);
				
				// remember the category behind this index for hit testing
				categoryItems[i] = category;

				// Labels longer than 50 characters are cut to their first 49 characters plus
				// "...".
				if (labelStr.length() > 50)
					labelStr = labelStr.substring(0, 49)+"...";
				
				categoryLabels[i] = labelStr;
				
				int count = dataSet.countOf(category, seriesItem);
				ySeries[i] = count;
				// A zero count gets an empty format, so an empty stacked segment shows no value
				// label.
				if (count != 0)
					formats[i] = "##";
				else
					formats[i] = "";

				i++;
			}

			barSeries.setDescription(dataSet.getSeriesLabel(seriesItem));
			barSeries.setYSeries(ySeries);
			// Stacking puts the series on top of each other in every category, so a bar's full
			// height is the sum of its series counts.
			barSeries.enableStack(true);
			
			ISeriesLabel label = barSeries.getLabel();
			label.setFormats(formats);
			label.setForeground(colorManager.getForeground());
			label.setVisible(true);
			
			cn++;
		}

		IAxisSet axisSet = this.getAxisSet();

		IAxis xAxis = axisSet.getXAxis(0);
		IAxis yAxis = axisSet.getYAxis(0);

		xAxis.enableCategory(true);
		// Category labels are set in the same order as the ySeries values, so label i sits under
		// bar i.
		xAxis.setCategorySeries(categoryLabels);
		
		// X Ticks
		IAxisTick xTick = xAxis.getTick();
		IAxisTick yTick = yAxis.getTick();
		
		xTick.setForeground(colorManager.getForeground());
		yTick.setForeground(colorManager.getForeground());
		xTick.setTickLabelAngle(45);

		// Set the axis titles
		ITitle chartTitle = this.getTitle();
		ITitle xAxisTitle = xAxis.getTitle();
		ITitle yAxisTitle = yAxis.getTitle();
		
		chartTitle.setForeground(colorManager.getForeground());
		xAxisTitle.setForeground(colorManager.getForeground());
		yAxisTitle.setForeground(colorManager.getForeground());
		
		// Set the chart title
		chartTitle.setText(dataSet.getTitle());
		// The title text is stored even though the title stays hidden.
		chartTitle.setVisible(false);
		xAxisTitle.setText(dataSet.getCategoryTitle());
		yAxisTitle.setText(dataSet.getSeriesTitle());
		xAxisTitle.setFont(labelFont);
		yAxisTitle.setFont(labelFont);
		
		// Legend
		ILegend legend = this.getLegend();
		legend.setBackground(colorManager.getColor(BACKGROUND_RGB));

		// Set the orientation
		this.setOrientation(horizontal ? SWT.HORIZONTAL : SWT.VERTICAL);
		
		// adjust the axis range
		axisSet.adjustRange();
		
		// interaction listeners
		new ChartTooltip(this, this.getPlotArea());
	
		this.getPlotArea().addMouseListener(
				new ChartMouseDownListener(this, contextMenuHandler));

		this.addMouseMoveListener(new ChartMouseMoveListener(this));
		this.addMouseListener(new ChartMouseListener(this));
		
		// The legend is used as a Control here so that SeriesTooltip can attach to it.
		Control legendControl = (Control) legend;
		
		new SeriesTooltip(this, legendControl, reverseMap);

		ChartLabels.attachMenu(this, contextMenuHandler,
				new ChartHoverListener(this, dataSet, contextMenuHandler));
		
	}

	/**
	 * Hues are spaced 360 / seriesCount apart using integer division; for example, 3 series get
	 * hues 0, 120 and 240, each with saturation 0.7 and brightness 1.0. A count of zero returns an
	 * empty list and avoids dividing by zero.
	 */
	private static List createBarColors(ColorManager colorManager,
			int seriesCount) {

		List barColors = new ArrayList(seriesCount);
		
		if (seriesCount == 0)
			return barColors;
		
		int hueStep = 360 / seriesCount;
		
		for (int i=0; i<seriesCount; i++) {
			barColors.add(colorManager
					.getColor(new RGB(i * hueStep, 0.7f, 1.0f)));
		}
		return barColors;
	}

}
