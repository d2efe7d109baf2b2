package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.ItemKind;

import java.util.Comparator;

/**
 * Orders metaclasses by ItemKind.order. Any other object type throws ClassCastException.
 */
class KindComparator implements Comparator {
	
	public int compareKinds(Metaclass _thisItem, Metaclass _otherItem) {
		return ItemKind.order(_thisItem.getItemKind(), _otherItem.getItemKind());
	}

	@Override
	public int compare(Object _one, Object _the) {
		return compareKinds((Metaclass) _one, (Metaclass) _the);
	}
}
