package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ItemKind;

import java.util.Comparator;

/**
 * Orders metaclasses by item kind through ItemKind.order. Both arguments must be MetaClass
 * instances.
 */
public class ItemKindComparator implements Comparator {

	public int compareItemKinds(MetaClass s1, MetaClass s2) {
		return ItemKind.order(s1.getItemKind(), s2.getItemKind());
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareItemKinds((MetaClass) arg0, (MetaClass) arg1);
	}
}
