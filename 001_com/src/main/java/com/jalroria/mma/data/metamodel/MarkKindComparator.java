package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

/**
 * Written from its callers: orders a metaclass's properties and marked references by
 * MarkKind.order of their marks (003's data.definition.PropertyOrderComparator). Entries whose
 * marks compare as 0 keep only the first in a TreeSet.
 */
class MarkKindComparator implements Comparator {

	private static MarkKind markOf(Object entry) {
		if (entry instanceof MetaProperty) {
			return ((MetaProperty) entry).getMetaclass();
		}
		return ((MarkedProperty) entry).getMarkKind();
	}

	@Override
	public int compare(Object o1, Object o2) {
		return MarkKind.order(markOf(o1), markOf(o2));
	}
}
