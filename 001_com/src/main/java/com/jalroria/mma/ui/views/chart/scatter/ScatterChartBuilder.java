package com.jalroria.mma.ui.views.chart.scatter;

import com.jalroria.mma.ui.common.ColorManager;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;
import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.swtchart.Chart;
import org.swtchart.IAxis;
import org.swtchart.IAxisSet;
import org.swtchart.IAxisTick;
import org.swtchart.ICustomPaintListener;
import org.swtchart.ILineSeries;
import org.swtchart.IPlotArea;
import org.swtchart.ISeries;
import org.swtchart.ISeriesLabel;
import org.swtchart.ITitle;
import org.swtchart.LineStyle;
import org.swtchart.Range;
import org.swtchart.ext.InteractiveChart;

/*************************************************
 * <p>Creates an xy chart that analyzes the relationship between two different values
 * by color-coding the data point based upon a gradient scale</p>
 *
 ************************************************/
public class ScatterChartBuilder {
	/**
	 * Created once and reused as the axis title font by every chart built here.
	 */
	private static Font titleFont = null;
	/**
	 * These fields are static and shared by all charts, so the most recent createChart or
	 * selectPoint replaces them.
	 */
	static ColorScale colorScale;
	static Set selectedElements;
	
	/*************************************************
	 * <p>Provides the method for creating the chart display object</p>
	 * 
	 * @param parent
	 * @param cManager
	 * @param dataSet
	 * @param horizontalChart
	 * @param menuHandler
	 * @return 		-- Chart object
	 * 
	 ************************************************/
	public static Composite createChart(Composite parent,
								ColorManager cManager,
								ChartDataSource dataSet,
								boolean horizontalChart,
								ChartMenuContributor menuHandler) {
		if ( titleFont==null ) {
			titleFont = DialogUtils.createFont(parent.getDisplay(),
												   10,
												   SWT.BOLD);
			}
		// create the chart control
		Chart chart = new InteractiveChart(parent, SWT.NONE);
		chart.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		chart.setBackground(cManager.getBackgroundColor());

		// create a line series
		ILineSeries lineSeries = (ILineSeries) chart.getSeriesSet()
				.createSeries(ISeries.SeriesType.LINE, "scatter series");
		// With no line, the series only marks positions and serves hit testing; ScatterPainter
		// draws the colored dots over it.
		lineSeries.setLineStyle(LineStyle.NONE);

		// fill the chart with data points
		int minX = 0;
		int maxX = 0;
		int minY = 0;
		int maxY = 0;
		int minIndex = 0;
		int maxIndex = 0;

		// the color index of a point is the number of its elements
		List points = dataSet.getPoints();
		double[] xIndex = new double[points.size()];
		double[] yIndex = new double[points.size()];
		int[] colorIndices = new int[points.size()];
		int index = 0;
		for ( Object obj : points ) {
			if ( obj instanceof DataPoint == false ) continue;

			DataPoint point = (DataPoint)obj;
			xIndex[index] = point.x;
			yIndex[index] = point.y;
			int colorIndex = point.elements.size();
			colorIndices[index] = colorIndex;

			// find min. max index
			if ( index==0 ) {
				minX = point.x;
				maxX = point.x;
				minY = point.y;
				maxY = point.y;
				minIndex = point.elements.size();
				maxIndex = point.elements.size();
				}
			else {
				if ( minX>point.x) minX = point.x;
				if ( maxX<point.x) maxX = point.x;
				if ( minY>point.y) minY = point.y;
				if ( maxY<point.y) maxY = point.y;
				if ( minIndex>colorIndex) minIndex = colorIndex;
				if ( maxIndex<colorIndex) maxIndex = colorIndex;
				}
			index++;
			}
		// The color range runs from the fewest to the most elements per point; for example, counts
		// 1 to 4 give a scale of 40.
		colorScale = new ColorScale(parent.getDisplay(), minIndex, maxIndex);

		// Replace the data series
		lineSeries.setXSeries(xIndex);
		lineSeries.setYSeries(yIndex);

    	// set series label
		ISeriesLabel lineSeriesLabel = lineSeries.getLabel();
		lineSeriesLabel.setForeground(cManager.getForegroundColor());
		lineSeriesLabel.setVisible(false);

		// get the axes
		IAxisSet axisSet = chart.getAxisSet();
		IAxis xAxis = axisSet.getXAxis(0);
		IAxis yAxis = axisSet.getYAxis(0);

		// format x axis
		IAxisTick xTick = xAxis.getTick();
		xTick.setForeground(cManager.getForegroundColor());

		// format y axis
		IAxisTick yTick = yAxis.getTick();
		yTick.setForeground(cManager.getForegroundColor());

		// x tick labels and step hint
		xTick.setTickLabelAngle(45);
		xTick.setTickMarkStepHint(0);

		// setup the chart title, x and y axis titles
		ITitle chartTitle = chart.getTitle();
		ITitle xTitle = xAxis.getTitle();
		ITitle yTitle = yAxis.getTitle();
		chartTitle.setForeground(cManager.getForegroundColor());
		xTitle.setForeground(cManager.getForegroundColor());
		yTitle.setForeground(cManager.getForegroundColor());
		chartTitle.setText(dataSet.getTitle());
		// Hidden, because data sources return an empty title.
		chartTitle.setVisible(false);
		xTitle.setText(dataSet.getXLabel());
		yTitle.setText(dataSet.getYLabel());
		xTitle.setFont(titleFont);
		yTitle.setFont(titleFont);

        chart.getLegend().setVisible(false);

        ICustomPaintListener scatterPainter = new ScatterPainter(chart, xIndex, yIndex, colorIndices, colorScale);
		((IPlotArea)chart.getPlotArea()).addCustomPaintListener(scatterPainter);

		// Orientation
		chart.setOrientation(horizontalChart ? SWT.HORIZONTAL : SWT.VERTICAL);

		// adjust the axis range
		xAxis.setRange(new Range(minX-1, maxX+1));
		yAxis.setRange(new Range(minY-1, maxY+1));

		// Element selection
		chart.getPlotArea().addMouseListener(new ChartMouseListener(chart, dataSet, menuHandler));
		chart.getPlotArea().addMouseMoveListener(new MouseMoveHandler(chart, dataSet));
		ChartLabels.attachMenuItem(chart, menuHandler, new SelectionNotifier(menuHandler));
		return chart;
		}

	// finds the data point near the mouse position and stores its elements as selection
	static void selectPoint(Chart chart, ChartDataSource dataSet, MouseEvent me, boolean mouseMove) {
		int points = dataSet.getPoints().size();
		ILineSeries s = (ILineSeries)chart.getSeriesSet().getSeries()[0];
		// The comparisons are strict, so a hit needs the point within 4 pixels of the cursor on
		// each axis.
		int delta = 5;
		int minX = me.x-delta;
		int maxX = me.x+delta;
		int minY = me.y-delta;
		int maxY = me.y+delta;
		for ( int p=0; p<points; p++ ) {
			// Series index p matches list index p, because createChart filled the series in list
			// order.
			Point c = s.getPixelCoordinates(p);
			if ( c.x>minX && c.x<maxX && c.y>minY && c.y<maxY ) {
				DataPoint dataPoint = (DataPoint)dataSet.getPoints().get(p);
				if ( mouseMove ) {
					// Only hovering opens a detail panel; a click just sets the selection.
					new PointDetailPanel(chart.getPlotArea(), dataSet, dataPoint);
					}
				selectedElements = dataPoint.elements;
				return;
				}
			}
		// When no point is hit, the selection becomes an empty set rather than keeping the old
		// one.
		selectedElements = Collections.emptySet();
		}
}
