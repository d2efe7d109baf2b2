/*
 * Abstract store of scatter points and their statistics. Subclasses call addPoint once per
 * element. Elements landing on identical coordinates merge into one ScatterPoint, but the running
 * sums and value lists record every element, so averages and medians count elements, not distinct
 * points.
 */
package com.jalroria.mma.ui.views.chart.relations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class ScatterData {
	private final String xTitle;
	private final String yTitle;
	private int count = 0;
	private double sumX = 0;
	private double sumY = 0;
	private final List xValues = new ArrayList();
	private final List yValues = new ArrayList();
	private List points = new ArrayList();

	public ScatterData(String title, String xtitle, String ytitle) {
		this.xTitle = xtitle;
		this.yTitle = ytitle;
	}

	public String getTitle() {
		return "";
	}

	public abstract String labelOf(Object elt);

	public String getXTitle() {
		return this.xTitle;
	}

	public String getYTitle() {
		return this.yTitle;
	}

	public List getPoints() {
		return this.points;
	}

	protected final void addPoint(Object e, int x, int y) {
		this.count += 1;
		this.sumX += x;
		this.sumY += y;
		this.xValues.add(Integer.valueOf(x));
		this.yValues.add(Integer.valueOf(y));
		Iterator it = this.points.iterator();

		// elements with the same coordinates share one point
		while (it.hasNext()) {
			ScatterPoint sp0 = (ScatterPoint) it.next();
			if ((sp0.x == x) && (sp0.y == y)) {
				sp0.elements.add(e);
				return;
			}
		}

		ScatterPoint sp = new ScatterPoint(this, x, y, e);
		this.points.add(sp);
	}

	/**
	 * With no points added, count is zero and the float division gives NaN.
	 */
	public float getAverageX() {
		return (float) this.sumX / this.count;
	}

	public float getAverageY() {
		return (float) this.sumY / this.count;
	}

	public float getMedianX() {
		return median(this.xValues);
	}

	public float getMedianY() {
		return median(this.yValues);
	}

	/**
	 * Sorts the list in place and takes the middle value, or the mean of the two middle values for
	 * an even size, so [1,3,4,8] gives 3.5. An empty list makes get throw, which is caught and
	 * yields 0.
	 */
	private float median(List values) {
		try {
			Collections.sort(values);
			if (values.size() % 2 == 0)
				return (((Integer) values.get(values.size() / 2 - 1))
						.intValue() + ((Integer) values.get(values.size() / 2))
						.intValue()) / 2.0F;
			return ((Integer) values.get(values.size() / 2)).intValue();
		} catch (Exception e) {
		}
		return 0.0F;
	}
}
