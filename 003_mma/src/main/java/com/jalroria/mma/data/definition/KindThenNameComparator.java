/*
 * Orders metaclasses first by ItemKind.order of their kinds and then by bare name. It differs from
 * CategoryComparator, which compares coarser categories.
 */
package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.ItemKind;

import java.util.Comparator;

public final class KindThenNameComparator implements Comparator {
	
	public int compareKindThenName(Metaclass _mc1, Metaclass _mc2) {

		int result;
		result = ItemKind.order(_mc1.getItemKind(), _mc2.getItemKind());
		// The bare-name comparison is case-sensitive String order, so "Zeta" sorts before "alpha".
		if (result == 0) {
			result = _mc1.getBareName().compareTo(_mc2.getBareName());
		}
		return result;

	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareKindThenName((Metaclass) o1, (Metaclass) o2);
	}
}
