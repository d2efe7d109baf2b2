/*
 * Base class for scatter-chart data. Subclasses work out an x and y value for each element and
 * call addElement. That method merges elements that share coordinates into one DataPoint in the
 * points list, which the chart builder reads.
 */
package com.jalroria.mma.ui.views.chart.scatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ChartDataSource {

	private final String xLabel;
	private final String yLabel;
	private List points = new ArrayList();

	public ChartDataSource(String title, String xLabel, String yLabel) {
		this.xLabel = xLabel;
		this.yLabel = yLabel;
		}

	public String getTitle() {
		return "";
		}

	public String getXLabel() {
		return xLabel;
		}

	public String getYLabel() {
		return yLabel;
		}

	public List getPoints() {
		return points;
		}

	abstract public String getLabel(Object element);

	/**
	 * The linear search keeps each coordinate pair unique. Adding A at (2,3) and then B at (2,3)
	 * gives one point holding {A, B}.
	 */
	protected final void addElement(Object element, int x, int y) {
		// lookup point
		Iterator pit = points.iterator();
		while ( pit.hasNext() ) {
			DataPoint point = (DataPoint)pit.next();
			if ( point.x==x && point.y==y ) {
				point.elements.add(element);
				return;
				}
			}
		DataPoint point = new DataPoint(this, x, y, element);
		points.add(point);
		}
}
