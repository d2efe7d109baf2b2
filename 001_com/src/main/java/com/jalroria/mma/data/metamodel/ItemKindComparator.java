/*
 * Orders MetaClass objects by their item kinds, delegating the ranking to ItemKind.order.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ItemKind;

import java.util.Comparator;

public class ItemKindComparator implements Comparator {

	public int compareItemKinds(MetaClass metaClass1, MetaClass metaClass2) {
		return ItemKind.order(metaClass1.getItemKind(), metaClass2.getItemKind());
	}

	/**
	 * Both arguments are cast to MetaClass, so any other type throws ClassCastException.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		return compareItemKinds((MetaClass) o1, (MetaClass) o2);
	}
}
