/*
 * Orders metaclasses by the natural order of their item-kind category, and breaks ties by bare
 * name. The raw compare casts both arguments to Metaclass, so any other element type throws
 * ClassCastException.
 */
package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.ItemKindCategory;

import java.util.Comparator;

public final class CategoryComparator implements Comparator {
	public int compareCategoryThenName(Metaclass _thisItem, Metaclass _otherItem) {
		int result;
		ItemKindCategory kind0 = _thisItem.getItemKind().getCategory();
		ItemKindCategory kind1 = _otherItem.getItemKind().getCategory();
		result = kind0.compareTo(kind1);
		if (result == 0) {
			result = _thisItem.getBareName().compareTo(_otherItem.getBareName());
		}
		return result;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareCategoryThenName((Metaclass) o1, (Metaclass) o2);
	}
}
