package com.jalroria.mma.activation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.jalroria.mma.data.metamodel.AbstractRelationship;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Maintains multiple EModelElements for each AbstractRelationship.
 */
class ElementSetMap {

	/** A map of Sets, each of which contains EModelElements for a particular AbstractRelationship. */
	private Map index;

	ElementSetMap() {
		index = new HashMap();
	}


	/**
	 * Save both the Relationship and the EModelElement.
	 * @param nodeType
	 * @param element
	 */
	void add(AbstractRelationship nodeType, EModelElement element) {
		// The set for a relationship is created on its first add. A HashSet ignores duplicates, so
		// adding the same pair twice leaves the count unchanged.
		Set values = (Set)index.get(nodeType);
		if (values == null) {
			values = new HashSet();
			index.put(nodeType, values);
		}
		values.add(element);
	}

	/**
	 * Retrieve the number of stored EModelElements for the AbstractRelationship.
	 * @param nodeType
	 * @return the number of stored elements, 0 if none
	 */
	int count(AbstractRelationship nodeType) {
		Set values = (Set)index.get(nodeType);
		// A relationship that was never added has no set, so zero is reported instead of failing
		// on null.
		if (values == null) {
			return 0;
		}
		return values.size();
	}
}
