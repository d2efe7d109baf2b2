/*
 * Builds a reverse index that records, for a model element, which elements point at it and through
 * which mark kind. The constructor fills the cache once, inside an exclusive run on the editing
 * domain of the first given element. getEntries then reads the cache without touching the model.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * A cached index of references between model elements.
 */
public class ReferenceIndex {
	
	/**
	 * Maps each referenced element to a map from MarkKind to the set of elements that reference it
	 * through that kind.
	 */
	private final Map cache = new HashMap();
		
	public ReferenceIndex(Set elements, MarkProvider markProvider) {
		try {
			// An empty set builds nothing, which also avoids asking a missing first element for
			// its editing domain.
			if (!elements.isEmpty()) {
				IndexBuildTask buildTask = new IndexBuildTask(this, elements, markProvider);
				ElementAccess.getEditingDomain((EModelElement) elements.iterator().next()).runExclusive(buildTask);
			}
		} catch (Exception e) {
			// The index is left as built so far
		}
	}
	
	public Map getEntries(EModelElement element) { 
		// Returns null for an element that nothing references, and the map returned is the live
		// cache entry.
		return (Map) cache.get(element);
	}
	
	/**
	 * Records, for every element related to the given elements, the elements
	 * referenced through each of its mark kinds.
	 */
	public Boolean index(Set elements, MarkProvider markProvider) {
		Iterator iterator = elements.iterator();
		while (iterator.hasNext()) {
			Iterator relatedElementsIterator = ModelCommands.getRelatedElements((EModelElement)iterator.next(), Boolean.valueOf(false)).iterator();
			while (relatedElementsIterator.hasNext()) {
				EModelElement element = (EModelElement)relatedElementsIterator.next();
				Iterator kindIterator = markProvider.getMarkKinds(element).iterator();
				while (kindIterator.hasNext()) {
					MarkKind kind = (MarkKind) kindIterator.next();
					Object value;
					// REFERENCES is read through getReferences and every other kind through
					// getMarkValue. Members of a collection that are not model elements are
					// skipped.
					if (MarkKind.REFERENCES.equals(kind)) {
						value = ModelCommands.getReferences(element, false);
					} else {
						value = ModelCommands.getMarkValue(element, kind);
					}
					if (value instanceof EModelElement) {
						addReference(element, kind, (EModelElement) value);
					} else if (value instanceof Collection) {
						Iterator kindIteration = ((Collection) value).iterator();
						while (kindIteration.hasNext()) {
							Object indexedValue = kindIteration.next();
							if (indexedValue instanceof EModelElement) {
								addReference(element, kind, (EModelElement) indexedValue);
							}
						}
							
					}
				}
			}
		}
		return true;
	}
	
	private void addReference(EModelElement element, MarkKind kind, EModelElement target) {
		// Example: A and then B referencing T through K gives {T: {K: {A, B}}}, and adding A again
		// changes nothing because sources is a set.
		Map kinds = (Map) cache.get(target);
		if (kinds == null) {
			kinds = new HashMap();
			Set sources = new HashSet();
			sources.add(element);
			kinds.put(kind, sources);
			cache.put(target, kinds);
		} else {
			Set sources = (Set) kinds.get(kind);
			if (sources == null) {
				sources = new HashSet();
				kinds.put(kind, sources);
			}
			sources.add(element);
		}
	}
}
