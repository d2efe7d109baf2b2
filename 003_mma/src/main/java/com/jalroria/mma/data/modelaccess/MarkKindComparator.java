/*
 * Orders mark kinds through UmlMarkRegistry.compareMarkKinds. compare casts both arguments, so any
 * other type throws ClassCastException.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

class MarkKindComparator implements Comparator
{
	public int compareMarkKinds(final MarkKind mk1, final MarkKind mk2) {
		return UmlMarkRegistry.compareMarkKinds(mk1, mk2);
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		return compareMarkKinds((MarkKind) o1, (MarkKind) o2);
	}
}
