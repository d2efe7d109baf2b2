/*
 * Draws the scatter plot for a ScatterData set on an SWTChart interactive chart. The constructor
 * copies each point into x and y arrays plus a per-point element count, and tracks the extremes to
 * set the axis ranges and build the ColorScale. It then attaches a custom painter that draws
 * coloured dots, mouse listeners, a context menu item and a tooltip. The static selectedElements
 * field is the state these helpers share: the click and hover listeners write it through
 * updateSelection and the menu listener reads it. findPointIndex maps a mouse position to a point
 * index by pixel distance and is reused by the tooltip.
 */
package com.jalroria.mma.ui.views.chart.relations;

import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;
import com.jalroria.mma.ui.views.chart.common.ChartMenuContributor;

import java.util.Collections;
import java.util.Iterator;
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
import org.swtchart.ILineSeries;
import org.swtchart.IPlotArea;
import org.swtchart.ISeries.SeriesType;
import org.swtchart.ISeriesLabel;
import org.swtchart.ITitle;
import org.swtchart.LineStyle;
import org.swtchart.Range;
import org.swtchart.ext.InteractiveChart;

class ScatterChart extends InteractiveChart
{
    private final Font titleFont;
    ColorScale colorScale;
    /**
     * Static, so it is shared by every chart instance and holds whatever the last hover or click
     * over any chart stored.
     */
    static Set selectedElements;

    ScatterChart(Composite parent, 
                 ColorScheme colorScheme, 
                 ScatterData dataset, 
                 ChartMenuContributor selectionHandler) {
        super(parent, SWT.NONE);
        
        // The font is released in dispose.
        titleFont = CommonUi.createFont(parent.getDisplay(), 10, SWT.BOLD);
        
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        setBackground(parent.getBackground());
        // The series supplies the pixel positions that findPointIndex tests against;
        // LineStyle.NONE keeps it from joining the points with lines.
        final ILineSeries scatterSeries = (ILineSeries) getSeriesSet()
        		.createSeries(SeriesType.LINE, "scatter series");
        scatterSeries.setLineStyle(LineStyle.NONE);

        List points = dataset.getPoints();
        final double[] xSeriesValues = new double[points.size()];
        final double[] ySeriesValues = new double[points.size()];
        // Number of elements per point, which the painter uses to pick each dot's colour.
        final int[] count = new int[points.size()];

        int i = 0;
        int minX = 0;
        int maxX = 0;
        int minY = 0;
        int maxY = 0;
        int minLabel = 0;
        int maxLabel = 0;
        
        for (Iterator it = points.iterator(); it.hasNext();) {
            final Object dot = it.next();
            // i advances only for ScatterPoint entries, which keeps the filled array slots
            // contiguous.
            if (dot instanceof ScatterPoint) {
                final ScatterPoint point = (ScatterPoint) dot;
                xSeriesValues[i] = point.x;
                ySeriesValues[i] = point.y;
                final int labelCount = point.elements.size();
                count[i] = labelCount;
                // The first point seeds all six extremes so that the initial zeros do not distort
                // them; for example, points (2, 5) and (4, 1) give x from 2 to 4 and y from 1 to
                // 5.
                if (i == 0) {
                    minX = point.x;
                    maxX = point.x;
                    minY = point.y;
                    maxY = point.y;
                    minLabel = point.elements.size();
                    maxLabel = point.elements.size();
                } else {
                    if (minX > point.x) {
                        minX = point.x;
                    }
                    if (maxX < point.x) {
                        maxX = point.x;
                    }
                    if (minY > point.y) {
                        minY = point.y;
                    }
                    if (maxY < point.y) {
                        maxY = point.y;
                    }
                    if (minLabel > labelCount) {
                        minLabel = labelCount;
                    }
                    if (maxLabel < labelCount) {
                        maxLabel = labelCount;
                    }
                }
                i++;
            }
        }
        // Dot colours span the smallest to the largest element count per point, so when the counts
        // differ, the fullest point gets the last hue.
        colorScale = new ColorScale(getDisplay(), minLabel, maxLabel);
        scatterSeries.setXSeries(xSeriesValues);
        scatterSeries.setYSeries(ySeriesValues);
        ISeriesLabel seriesLabel = scatterSeries.getLabel();
        seriesLabel.setForeground(colorScheme.getForeground());
        // The series label stays hidden; the visible dots come from ScatterPaintListener.
        seriesLabel.setVisible(false);

        IAxisSet axisSet = getAxisSet();
        IAxis xAxis = axisSet.getXAxis(0);
        IAxis yAxis = axisSet.getYAxis(0);
        IAxisTick xTick = xAxis.getTick();
        IAxisTick yTick = yAxis.getTick();
        xTick.setForeground(colorScheme.getForeground());
        yTick.setForeground(colorScheme.getForeground());
        xTick.setTickLabelAngle(45);
        xTick.setTickMarkStepHint(0);

        ITitle title = getTitle();
        ITitle xAxisTitle = xAxis.getTitle();
        ITitle yAxisTitle = yAxis.getTitle();
        title.setForeground(colorScheme.getForeground());
        xAxisTitle.setForeground(colorScheme.getForeground());
        yAxisTitle.setForeground(colorScheme.getForeground());
        title.setText(dataset.getTitle());
        // The chart title is hidden, so only the axis titles show.
        title.setVisible(false);
        xAxisTitle.setText(dataset.getXTitle());
        yAxisTitle.setText(dataset.getYTitle());
        xAxisTitle.setFont(titleFont);
        yAxisTitle.setFont(titleFont);

        getLegend().setVisible(false);

        getPlotArea().setBackground(colorScheme.getBackground());
        ((IPlotArea) getPlotArea()).addCustomPaintListener(new ScatterPaintListener(this, xSeriesValues, ySeriesValues, count));
            
        setOrientation(SWT.HORIZONTAL);
        // One unit of padding on each side keeps edge dots off the border; with x from 2 to 4 the
        // range is 1 to 5.
        xAxis.setRange(new Range(minX - 1, maxX + 1));
        yAxis.setRange(new Range(minY - 1, maxY + 1));

        // The listeners are added to the plot area, so event coordinates are relative to that
        // control.
        getPlotArea().addMouseListener(new ClickMouseListener(this, dataset, selectionHandler));
        getPlotArea().addMouseMoveListener(new HoverMouseListener(this, dataset));

        ChartLabels.attachMenuItem(this, selectionHandler, new SelectionForwardListener(this, selectionHandler));
        // No reference is kept; the tooltip is built on the plot area passed to its constructor.
        new ScatterToolTip(this, dataset);
    }

    static void updateSelection(Chart chart, ScatterData dataset, MouseEvent event, boolean hover) {
        // Only the first series is searched, and the index found is used directly in the dataset's
        // point list, so the series order must match the list order.
        final int pointIndex = findPointIndex(chart, dataset.getPoints().size(), event.x, event.y);
        if (pointIndex >= 0) {
            final ScatterPoint point = (ScatterPoint) dataset.getPoints().get(pointIndex);
            selectedElements = point.elements;
        } else {
            selectedElements = Collections.emptySet();
        }
    }
    
    static int findPointIndex(Chart chart, int pointCount, int x, int y) {
        final ILineSeries scatterSeries = (ILineSeries) chart.getSeriesSet().getSeries()[0];
        // The hit box reaches 5 pixels each way with strict bounds: a press at (100, 50) hits a
        // point drawn at (104, 53) but not one at (105, 50). When dots overlap, the lowest
        // matching index wins.
        final int d = 5;
        int minX = x - d;
        int maxX = x + d;
        int minY = y - d;
        int maxY = y + d;
        for (int i = 0; i < pointCount; i++) {
            final Point pixel = scatterSeries.getPixelCoordinates(i);
            if (pixel.x > minX && pixel.x < maxX && pixel.y > minY && pixel.y < maxY) {
                return i;
            }
        }
        return -1;
    }
    
    
    /**
     * Releases the font created in the constructor before the widget itself.
     */
    public void dispose() {
    	titleFont.dispose();
    	super.dispose();
    }

}
