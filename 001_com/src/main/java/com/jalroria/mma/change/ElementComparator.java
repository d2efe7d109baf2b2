package com.jalroria.mma.change;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

class ElementComparator implements Comparator {
	final ChangeTracker ordering;

	ElementComparator(ChangeTracker ordering) {
		this.ordering = ordering;
	}

	/**
	 * Compares each element's distance below its topmost model element, so ancestors sort first.
	 * Elements at the same distance count as equal.
	 */
	public int compareElements(EModelElement e1, EModelElement e2) {
		int d1 = depthOf(e1);
		int d2 = depthOf(e2);
		if (d1 < d2) {
			return -1;
		}
		if (d1 > d2) {
			return 1;
		}
		return 0;
	}

	private int depthOf(EModelElement element) {
		EModelElement root = element;
		for (EObject c = element.eContainer(); c != null; c = c.eContainer()) {
			if (c instanceof EModelElement) {
				root = (EModelElement) c;
			}
		}
		return root == element ? 0 : this.ordering.computeDistance(root, element);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareElements((EModelElement) o1, (EModelElement) o2);
	}
}
