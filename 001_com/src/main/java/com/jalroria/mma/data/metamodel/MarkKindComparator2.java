/*
 * A package-private comparator that ranks MarkKind values with MarkKind.order.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

class MarkKindComparator2 implements Comparator {

	public int compareMarkKinds(MarkKind kind1, MarkKind kind2) {
		return MarkKind.order(kind1, kind2);
	}

	/**
	 * Both arguments are cast to MarkKind, so any other type throws ClassCastException.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		return compareMarkKinds((MarkKind) o1, (MarkKind) o2);
	}
}
