/*
 * Base class for scatter data sets. Subclasses call addPoint once per element, which keeps running
 * sums and value lists for the averages and medians and merges elements with identical coordinates
 * into one DataPoint. getPoints returns the live list itself.
 */
package com.jalroria.mma.ui.views.chart.relations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class ScatterData
{
	
	/**
	 * Counts every addPoint call, including those merged into an existing point, so the statistics
	 * are per element rather than per point.
	 */
	private int count = 0;
	private double sumX = 0.0;
	private double sumY = 0.0;
	private final List xValues = new ArrayList();
	private final List yValues = new ArrayList();
	
	private final String xTitle;
	private final String yTitle;
	
	private List points = new ArrayList();
	
	
	public ScatterData(String title, String xTitle, String yTitle) {
		this.xTitle = xTitle;
		this.yTitle = yTitle;
	}
	
	
	public String getTitle() {
		return "";
	}
	
	
	public String getXTitle() {
		return xTitle;
	}
	
	
	public String getYTitle() {
		return yTitle;
	}
	
	
	public List getPoints() {
		return points;
	}
	
	
	protected final void addPoint(Object element, int xValue, int yValue) {
		count++;
		sumX += xValue;
		sumY += yValue;
		xValues.add(Integer.valueOf(xValue));
		yValues.add(Integer.valueOf(yValue));
		
		// A linear scan looks for an existing point with the same coordinates, so adding n
		// elements costs up to n squared comparisons.
		for (Iterator i = points.iterator(); i.hasNext();) {
			final DataPoint point = (DataPoint) i.next();
			if (point.xValue == xValue && point.yValue == yValue) {
				point.elements.add(element);
				return;
			}
		}
		points.add(new DataPoint(this, xValue, yValue, element));
	}
	
	
	public abstract String getLabel(Object element);
	
	
	/**
	 * With no points, count is 0 and the float division gives NaN rather than throwing.
	 */
	public float getAverageX() {
		return (float) sumX / count;
	}
	
	
	public float getAverageY() {
		return (float) sumY / count;
	}
	
	
	public float getMedianX() {
		return median(xValues);
	}
	
	
	public float getMedianY() {
		return median(yValues);
	}
	
	
	private float median(List values) {
		float result = 0;
		try {
			// Sorts the stored list in place; later additions can leave it unsorted again, which
			// is harmless because each call sorts first.
			Collections.sort(values);
			// An even size takes the mean of the two middle values, e.g. 2, 5, 7, 9 gives (5 + 7)
			// / 2 = 6.0; an odd size takes the middle value, e.g. 1, 3, 4 gives 3. An empty list
			// also takes this branch, and its index of -1 throws.
			if (values.size() % 2 == 0) {
				final int lowIndex = (values.size() / 2) - 1;
				final int highIndex = (values.size() / 2);
				final int lowValue = ((Integer) values.get(lowIndex)).intValue();
				final int highValue = ((Integer) values.get(highIndex)).intValue();
				result = (lowValue + highValue) / 2f;
			} else {
				final int index = values.size() / 2;
				final int value = ((Integer) values.get(index)).intValue();
				result = value;
			}
		} catch (Exception e) {
			// Empty or unsortable lists give 0
		}
		return result;
	}
	
}
