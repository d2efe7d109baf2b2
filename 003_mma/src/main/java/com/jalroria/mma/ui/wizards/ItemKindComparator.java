package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;

import java.util.Comparator;

/**
 * Compares elements based on their kind
 * 
 */
final class ItemKindComparator implements Comparator {
	/**
	 * @param a
	 * @param b
	 * @return the order of the item kinds of both elements
	 */
	public int compareItems(Metaclass a, Metaclass b) {
		// The result follows ItemKind.order on the two elements' item kinds.
		return ItemKind.order(a.getItemKind(), b.getItemKind());
	}

	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object a, Object b) {
		// Both arguments must be Metaclass instances; anything else raises ClassCastException.
		return compareItems((Metaclass) a, (Metaclass) b);
	}
}
