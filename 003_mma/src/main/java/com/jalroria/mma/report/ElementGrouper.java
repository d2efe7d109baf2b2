/*
 * Sorts a collection of model elements into groups keyed by the public metaclass that ModelHelper
 * finds for each one. Callers can then ask for the set of kinds present and, for each kind, its
 * elements. Elements without a metaclass go into one unmatched set, reported under
 * PredefinedItem.UNKNOWN. All maps are filled in the constructor and only read afterwards.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PredefinedItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ElementGrouper {

	/**
	 * Maps a metaclass to its defining element; elementsOf uses it to reach elementsByOwner.
	 */
	private Map itemOwners = new HashMap();
	
	/**
	 * Maps a metaclass's defining element to the elements grouped under it.
	 */
	private Map elementsByOwner = new HashMap();

	/**
	 * Keyed by defining element, with the metaclass as the value; its values give the kinds
	 * returned by collectOwners.
	 */
	private Map ownerByElement = new HashMap();
	
	private Set unmatchedElements = new HashSet();

	ElementGrouper(Collection elements) {
		for (Iterator i = elements.iterator(); i.hasNext();) {
			EModelElement element = (EModelElement) i.next();
			
			Metaclass kind = ModelHelper.findElement(element);
			if (kind == null) {
				kind = PredefinedItem.UNKNOWN;
				unmatchedElements.add(element);
			} else {
				// Subkinds are folded into their public metaclass, so two elements whose kinds
				// share one public metaclass land in the same set.
				kind = kind.getPublicMetaclassOrSelf();
				EModelElement owner = kind.getElement(); 
				itemOwners.put(kind, owner);

				ownerByElement.put(owner, kind);

				Set occurrences = (Set) elementsByOwner.get(owner);
				if (occurrences == null) {
					occurrences = new HashSet();
					elementsByOwner.put(owner, occurrences);
				}
				occurrences.add(element);
			}
		}
	}
	
	Set collectOwners() {
		Set result = new HashSet(ownerByElement.values());

		if (!unmatchedElements.isEmpty()) {
			result.add(PredefinedItem.UNKNOWN);
		}
		return result;
	}

	/**
	 * Both null and UNKNOWN return the live unmatched set itself.
	 */
	Set elementsOf(Metaclass kind) {
		if ((kind != null) && !PredefinedItem.UNKNOWN.equals(kind)) {
			EModelElement owner = (EModelElement) itemOwners.get(kind);
			return (Set) elementsByOwner.get(owner);
		} else {
			return unmatchedElements;
		}
	}
	
}
