package com.jalroria.mma.change;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

class ElementComparator implements Comparator {
	final ChangeTracker ordering;

	ElementComparator(ChangeTracker ordering) {
		this.ordering = ordering;
	}

	/**
	 * Returns -1 when the tracker gives a positive distance from e1 to e2, and 1 for a positive
	 * distance the other way. Otherwise the elements count as equal.
	 */
	public int compareElements(EModelElement e1, EModelElement e2) {
		if (this.ordering.computeDistance(e1, e2) > 0) {
			return -1;
		}
		if (this.ordering.computeDistance(e2, e1) > 0) {
			return 1;
		}
		return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareElements((EModelElement) o1, (EModelElement) o2);
	}
}
