/*
 * Orders MarkKind values by MarkKind.order. getMarkKinds uses it to sort the mark kinds it
 * collects.
 */
package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

class MarkKindComparator implements Comparator {
	public int compareMarkKinds(MarkKind _thisMark, MarkKind _otherMark) {
		return MarkKind.order(_thisMark, _otherMark);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareMarkKinds((MarkKind) o1, (MarkKind) o2);
	}
}
