/*
 * Groups every chart element that has the same x and y values. ChartDataSource.addElement adds
 * later elements to the set, and the set's size picks the point's color.
 */
package com.jalroria.mma.ui.views.chart.scatter;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Color;

/*************************************************
 * <p>Represents a data point in an xy-chart</p>
 * 
 ************************************************/
public class DataPoint {

	final int x;
	final int y;
	Color color;
	final Set elements;
	final ChartDataSource dataSet;

	DataPoint(ChartDataSource dataSet, int x, int y, Object element) {
		this.dataSet=dataSet;
		this.x = x;
		this.y = y;
		elements = new HashSet();
		elements.add(element);
		}
}
