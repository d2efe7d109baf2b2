/*
 * Orders metaclasses only by ItemKind.order applied to their item kinds. Names are ignored, so
 * metaclasses of the same kind compare equal.
 */
package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.ItemKind;

import java.util.Comparator;

class KindComparator implements Comparator {
	
	public int compareKinds(Metaclass _thisItem, Metaclass _otherItem) {
		return ItemKind.order(_thisItem.getItemKind(), _otherItem.getItemKind());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareKinds((Metaclass) o1, (Metaclass) o2);
	}
}
