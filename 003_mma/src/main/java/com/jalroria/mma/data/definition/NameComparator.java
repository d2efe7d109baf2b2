/*
 * Orders metaclasses by full name with case-sensitive String order. ModelUtils.sortedByName uses
 * it.
 */
package com.jalroria.mma.data.definition;

import java.util.Comparator;

class NameComparator implements Comparator {
	
	public int compareNames(Metaclass _thisItem, Metaclass _otherItem) {
		return _thisItem.getName().compareTo(_otherItem.getName());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareNames((Metaclass) o1, (Metaclass) o2);
	}
}
