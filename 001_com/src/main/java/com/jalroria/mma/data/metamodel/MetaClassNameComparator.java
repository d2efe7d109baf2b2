package com.jalroria.mma.data.metamodel;

import java.util.Comparator;

/**
 * Compares getName, so a private metaclass sorts under its public ancestor's name.
 */
class MetaClassNameComparator implements Comparator {

	public int compareNames(MetaClass s1, MetaClass s2) {
		return s1.getName().compareTo(s2.getName());
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareNames((MetaClass) arg0, (MetaClass) arg1);
	}
}
