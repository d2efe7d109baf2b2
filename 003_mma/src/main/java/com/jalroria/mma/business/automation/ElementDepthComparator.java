package com.jalroria.mma.business.automation;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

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
		// A positive distance means o1 is an ancestor of o2 and sorts first; equal elements or
		// unrelated paths compare as 0.
		if (processor.depthBetween(o1, o2) > 0) {
			return -1;
		} else if (processor.depthBetween(o2, o1) > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareDepth((EModelElement) o1, (EModelElement) o2);
	}

}
