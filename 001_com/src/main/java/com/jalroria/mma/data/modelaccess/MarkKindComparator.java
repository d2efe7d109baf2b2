package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

/**
 * Raw Comparator. Both arguments must be MarkKind, or compare throws ClassCastException.
 */
class MarkKindComparator implements Comparator {

	public int compareKinds(MarkKind type1, MarkKind type2) {
		return UmlMarkRegistry.compareMarkKinds(type1, type2);
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareKinds((MarkKind) arg0, (MarkKind) arg1);
	}

}
