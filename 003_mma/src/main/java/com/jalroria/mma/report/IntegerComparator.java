/*
 * Orders Integer values numerically; an argument of any other type throws ClassCastException.
 */
package com.jalroria.mma.report;

import java.util.Comparator;

class IntegerComparator implements Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		Integer i1 = (Integer) o1;
		Integer i2 = (Integer) o2;
		return i1.compareTo(i2);
	}

}
