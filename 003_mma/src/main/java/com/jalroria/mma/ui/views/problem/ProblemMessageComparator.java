package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.ui.actions2.ModelAction;

import java.util.Comparator;

/**
 * Comparator ordering model actions by their message.
 * 
 */
public class ProblemMessageComparator implements Comparator {
	/**
	 * Containing table.
	 */
	final ProblemTable table;

	/**
	 * Default constructor.
	 * 
	 * @param x
	 *            containing problem table
	 */
	public ProblemMessageComparator(final ProblemTable x) {
		super();
		table = x;
	}

	/**
	 * Compare two given actions by their associated message.
	 * 
	 * @param i1
	 *            first element
	 * @param i2
	 *            second element
	 * @return comparison result
	 */
	public int compareMessages(final ModelAction i1, final ModelAction i2) {
		// Case-sensitive String.compareTo(); a null message on either action throws a
		// NullPointerException.
		return i1.getMessage().compareTo(i2.getMessage());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be ModelAction instances; anything else throws a ClassCastException.
		return compareMessages((ModelAction) o1, (ModelAction) o2);
	}

}
