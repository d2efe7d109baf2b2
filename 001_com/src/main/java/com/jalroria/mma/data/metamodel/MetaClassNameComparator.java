/*
 * Orders MetaClass objects by getName, so a private class sorts under its public concrete class's
 * name.
 */
package com.jalroria.mma.data.metamodel;

import java.util.Comparator;

class MetaClassNameComparator implements Comparator {

	public int compareNames(MetaClass metaClass1, MetaClass metaClass2) {
		return metaClass1.getName().compareTo(metaClass2.getName());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareNames((MetaClass) o1, (MetaClass) o2);
	}
}
