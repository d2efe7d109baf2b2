/*
 * Orders property keys by label, ignoring case; the names page uses it to sort each category's
 * properties.
 */
package com.jalroria.mma.report;

import java.util.Comparator;

final class KeyLabelComparator implements Comparator
{
	public int compareLabels(PropertyKey prop1, PropertyKey prop2)
	{
		return prop1.getLabel().compareToIgnoreCase(prop2.getLabel());
	}
	
	@Override
	public int compare(Object o1, Object o2)
	{
		PropertyKey key1 = (PropertyKey) o1;
		PropertyKey key2 = (PropertyKey) o2;
		return compareLabels(key1, key2);
	}
}
