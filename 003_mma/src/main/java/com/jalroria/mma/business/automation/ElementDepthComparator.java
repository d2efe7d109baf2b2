package com.jalroria.mma.business.automation;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

/**
 * This class provides a comparator that compares elements by their depth. Ancestors are
 * ordered before their descendants.
 */
class ElementDepthComparator implements Comparator {
	/**
	 * The associated processor.
	 */
	final ModelChangeProcessor processor;
	
	ElementDepthComparator(final ModelChangeProcessor processor) {
		this.processor = processor;
	}
	
	/**
	 * Returns a value indicating the direction of both elements. The associated processor needs
	 * to be accessed to retrieve the elements depth.
	 */
	public int compareDepth(EModelElement o1, EModelElement o2) {
		// Each element's depth below its topmost model element is compared, so ancestors sort
		// first; elements at equal depth compare as 0.
		long d1 = depthOf(o1);
		long d2 = depthOf(o2);
		if (d1 < d2) {
			return -1;
		} else if (d1 > d2) {
			return 1;
		} else {
			return 0;
		}
	}

	private long depthOf(EModelElement element) {
		EModelElement root = element;
		for (EObject c = element.eContainer(); c != null; c = c.eContainer()) {
			if (c instanceof EModelElement) {
				root = (EModelElement) c;
			}
		}
		return root == element ? 0 : processor.depthBetween(root, element);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareDepth((EModelElement) o1, (EModelElement) o2);
	}

}
