/*
 * Orders MarkKind values by delegating to MarkKinds.compare. The raw compare casts both arguments,
 * so anything that is not a MarkKind throws ClassCastException.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

/**
 * Compares MarkKinds
 */
class MarkKindComparator implements Comparator {

	public int compareKinds(MarkKind kind1, MarkKind kind2) {
		return MarkKinds.compare(kind1, kind2);
	}
	
	/*
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object mark1, Object mark2) {
		return compareKinds((MarkKind) mark1, (MarkKind) mark2);
	}

}
