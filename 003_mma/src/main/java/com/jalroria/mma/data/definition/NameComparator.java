package com.jalroria.mma.data.definition;

import java.util.Comparator;

class NameComparator implements Comparator {
	
	/**
	 * Uses String.compareTo, which is case-sensitive: uppercase letters sort before lowercase.
	 */
	public int compareNames(Metaclass _thisItem, Metaclass _otherItem) {
		return _thisItem.getName().compareTo(_otherItem.getName());
	}

	@Override
	public int compare(Object _one, Object _the) {
		return compareNames((Metaclass) _one, (Metaclass) _the);
	}
}
