/*
 * Orders strings with String.compareTo, case-sensitive and by UTF-16 code unit, for
 * HtmlUtils.sortedList.
 */
package com.jalroria.mma.util;

import java.util.Comparator;

class StringOrderComparator implements Comparator {

	public int compareStrings(String s1, String s2) {
        return s1.compareTo( s2);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareStrings( ( String) o1, ( String) o2);
	}


}
