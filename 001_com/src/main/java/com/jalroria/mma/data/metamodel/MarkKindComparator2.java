package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

/**
 * Orders mark kinds through MarkKind.order. Any other argument type throws ClassCastException.
 */
class MarkKindComparator2 implements Comparator {

	public int compareMarkKinds(MarkKind s1, MarkKind s2) {
		return MarkKind.order(s1, s2);
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareMarkKinds((MarkKind) arg0, (MarkKind) arg1);
	}
}
