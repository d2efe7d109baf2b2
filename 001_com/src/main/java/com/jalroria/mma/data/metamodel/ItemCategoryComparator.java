package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ItemKindCategory;

import java.util.Comparator;

/**
 * Written from its callers: orders metaclasses by the category of their item kind, then by name
 * (003's data.definition.CategoryComparator).
 */
public class ItemCategoryComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		MetaClass left = (MetaClass) o1;
		MetaClass right = (MetaClass) o2;
		ItemKindCategory category0 = left.getItemKind().getCategory();
		ItemKindCategory category1 = right.getItemKind().getCategory();
		int result = category0.compareTo(category1);
		if (result == 0) {
			result = left.getName().compareTo(right.getName());
		}
		return result;
	}
}
