/*
 * Sorts model elements for the HTML report by item kind and then by label. The typed method holds
 * the logic, and the raw Comparator entry point casts both arguments and delegates to it.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

class ItemOrderComparator implements Comparator {

	// Orders by item kind first, then by label ignoring case
	public int compareElements(EModelElement element1,
			EModelElement element2) {
		int orderNo = ItemKind.order(ModelElementAccess
				.getItemKind(element1), ModelElementAccess
				.getItemKind(element2));
		// A zero from the kind ordering means the same rank, so the labels decide. For example,
		// "alpha" sorts before "Beta" because case is ignored.
		if (orderNo == 0) {
			String name1 = ModelLabels.getElementLabel(element1);
			String name2 = ModelLabels.getElementLabel(element2);
			return name1.compareToIgnoreCase(name2);
		} else
			return orderNo;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be EModelElement instances, or the casts throw ClassCastException.
		return this.compareElements((EModelElement) o1, (EModelElement) o2);
	}
}
