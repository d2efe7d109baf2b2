/*
 * Builds an interactive SWT scatter chart from ScatterData and hit-tests mouse positions against
 * its points. createChart copies the points into parallel coordinate and count arrays and hides
 * the series line, legend and chart title. It hands the arrays to PointPainter with a colour scale
 * spanning the counts, then attaches click, hover and context-menu handlers. Those handlers rely
 * on selectPoint, which stores the hit point's elements in the static selection field, so one
 * selection is shared by every chart built here.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.ui.common.ColorCache;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.views.chart.common.ChartFormatter;
import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.swtchart.Chart;
import org.swtchart.IAxis;
import org.swtchart.IAxisSet;
import org.swtchart.IAxisTick;
import org.swtchart.ILegend;
import org.swtchart.ILineSeries;
import org.swtchart.IPlotArea;
import org.swtchart.ISeries;
import org.swtchart.ISeriesLabel;
import org.swtchart.ITitle;
import org.swtchart.LineStyle;
import org.swtchart.Range;
import org.swtchart.ext.InteractiveChart;

class ScatterChartBuilder {
	/**
	 * Created once on first use and reused for the axis titles of every later chart.
	 */
	private static org.eclipse.swt.graphics.Font font = null;
	/**
	 * Most recent colour scale, also passed directly to the painter of the chart built with it.
	 */
	static ColorScale colorScale;
	// elements of the point last found under the mouse
	static Set selection;

	static Composite createChart(Composite parent, ColorCache palette,
			ScatterData data, ChartMenuContributor menu) {
		if (font == null) {
			font = CommonUi.createFont(parent.getDisplay(), 10, SWT.BOLD);
		}
		Chart chart = new InteractiveChart(parent, SWT.NONE);
		chart.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The palette's roles are swapped: the chart background uses its foreground colour, while
		// titles, ticks and labels use its background colour.
		chart.setBackground(palette.getForegroundColor());
		// A line series with no line style carries the coordinates, so the axes and pixel lookups
		// work, while PointPainter draws coloured circles on top.
		ISeries series = chart.getSeriesSet().createSeries(
				ISeries.SeriesType.LINE, "scatter series");
		((ILineSeries) series).setLineStyle(LineStyle.NONE);
		List points = data.getPoints();
		double[] x = new double[points.size()];
		double[] y = new double[points.size()];
		int[] counts = new int[points.size()];
		int idx = 0;
		int minx = 0;
		int maxx = 0;
		int miny = 0;
		int maxy = 0;
		int minc = 0;
		int maxc = 0;
		for (Iterator it = points.iterator(); it.hasNext();) {
			Object obj = it.next();
			if ((obj instanceof ScatterPoint)) {
				ScatterPoint pt = (ScatterPoint) obj;
				x[idx] = pt.x;
				y[idx] = pt.y;
				int size = pt.elements.size();
				counts[idx] = size;
				// The first point seeds every minimum and maximum, and later points widen them;
				// for points (2,5), (0,3) and (4,1), x spans 0 to 4 and y spans 1 to 5.
				if (idx == 0) {
					minx = pt.x;
					maxx = pt.x;
					miny = pt.y;
					maxy = pt.y;
					minc = pt.elements.size();
					maxc = pt.elements.size();
				} else {
					if (minx > pt.x) {
						minx = pt.x;
					}
					if (maxx < pt.x) {
						maxx = pt.x;
					}
					if (miny > pt.y) {
						miny = pt.y;
					}
					if (maxy < pt.y) {
						maxy = pt.y;
					}
					if (minc > size) {
						minc = size;
					}
					if (maxc < size) {
						maxc = size;
					}
				}
				idx++;
			}
		}
		// The scale spans minc to maxc, so the smallest group gets the first colour and the
		// largest group the last.
		colorScale = new ColorScale(parent.getDisplay(), minc, maxc);
		((ILineSeries) series).setXSeries(x);
		((ILineSeries) series).setYSeries(y);
		ISeriesLabel label = series.getLabel();
		label.setForeground(palette.getBackgroundColor());
		label.setVisible(false);
		IAxisSet axisSet = chart.getAxisSet();
		IAxis xAxis = axisSet.getXAxis(0);
		IAxis yAxis = axisSet.getYAxis(0);
		IAxisTick xTick = xAxis.getTick();
		IAxisTick yTick = yAxis.getTick();
		xTick.setForeground(palette.getBackgroundColor());
		yTick.setForeground(palette.getBackgroundColor());
		xTick.setTickLabelAngle(45);
		xTick.setTickMarkStepHint(0);
		ITitle chartTitle = chart.getTitle();
		ITitle xTitle = xAxis.getTitle();
		ITitle yTitle = yAxis.getTitle();
		chartTitle.setForeground(palette.getBackgroundColor());
		xTitle.setForeground(palette.getBackgroundColor());
		yTitle.setForeground(palette.getBackgroundColor());
		chartTitle.setText(data.getTitle());
		chartTitle.setVisible(false);
		xTitle.setText(data.getXTitle());
		yTitle.setText(data.getYTitle());
		xTitle.setFont(font);
		yTitle.setFont(font);
		ILegend legend = chart.getLegend();
		legend.setVisible(false);
		IPlotArea plotArea = (IPlotArea) chart.getPlotArea();
		plotArea.addCustomPaintListener(new PointPainter(chart, x, y, counts, colorScale));
		chart.setOrientation(SWT.HORIZONTAL);

		// One unit of padding on each side keeps edge points off the plot border, so x from 0 to 4
		// becomes -1 to 5.
		xAxis.setRange(new Range(minx - 1, maxx + 1));
		yAxis.setRange(new Range(miny - 1, maxy + 1));

		chart.getPlotArea().addMouseListener(new ClickListener(chart, data, menu));

		chart.getPlotArea()
				.addMouseMoveListener(new HoverListener(chart, data));

		ChartFormatter.addContextMenu(chart, menu, new SelectionHandler(menu));
		return chart;
	}

	/**
	 * Finds the first point whose pixel position lies strictly within five pixels of the mouse on
	 * both axes, that is, within four. Series index i1 matches the i1-th entry of data's points
	 * because createChart filled the series in list order.
	 */
	static void selectPoint(Chart chart, ScatterData data, MouseEvent e,
			boolean hover) {
		int n = data.getPoints().size();
		ISeries s = chart.getSeriesSet().getSeries()[0];
		ILineSeries line = (ILineSeries) s;
		// hit distance in pixels around each point
		int tolerance = 5;
		int minx = e.x - tolerance;
		int maxx = e.x + tolerance;
		int miny = e.y - tolerance;
		int maxy = e.y + tolerance;
		for (int i1 = 0; i1 < n; i1++) {
			Point pt = line.getPixelCoordinates(i1);
			if ((pt.x <= minx) || (pt.x >= maxx) || (pt.y <= miny)
					|| (pt.y >= maxy)) {
				continue;
			}
			ScatterPoint pt1 = (ScatterPoint) data.getPoints().get(i1);
			if (hover) {
				// Hover mode also opens a tooltip for the hit point.
				new PointTooltip(chart.getPlotArea(), data, pt1);
			}
			selection = pt1.elements;
			return;
		}

		// No hit sets the selection to an empty set rather than null, so callers can pass it on
		// directly.
		selection = Collections.emptySet();
	}
}
