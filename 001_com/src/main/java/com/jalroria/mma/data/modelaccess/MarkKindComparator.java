/*
 * Orders MarkKind values by delegating to UmlMarkRegistry.compareMarkKinds. It throws
 * ClassCastException if given any other object.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

class MarkKindComparator implements Comparator {

	public int compareKinds(MarkKind type1, MarkKind type2) {
		return UmlMarkRegistry.compareMarkKinds(type1, type2);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareKinds((MarkKind) o1, (MarkKind) o2);
	}

}
