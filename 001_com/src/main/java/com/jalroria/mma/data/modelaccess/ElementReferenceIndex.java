/*
 * Builds a reverse index of references. For every element reachable from the given set, it asks
 * the ElementRelations provider which mark kinds to read, reads their values, and records each
 * referenced element together with the element and mark kind that point to it. The constructor
 * runs indexReferences through IndexBuildRunnable under runExclusive on the editing domain of the
 * first element, so the model is read while exclusive access is held. After construction the index
 * is only queried.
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
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class ElementReferenceIndex {
	/**
	 * Maps each referenced element to a map from MarkKind to the set of elements that refer to it
	 * through that mark.
	 */
	private final Map referrersByElement = new HashMap();

	/**
	 * @param elements elements to index references for
	 * @param flags the relation provider
	 */
	public ElementReferenceIndex(final Set elements,
			final ElementRelations flags) {
		// An empty set builds nothing. Any exception during the build is caught, which leaves the
		// index empty or partly filled.
		try {
			if (!elements.isEmpty()) {
		    	IndexBuildRunnable r = new IndexBuildRunnable(this,elements, flags);
	    		EModelElement e = (EModelElement) elements.iterator().next();
		    	TransactionalEditingDomain editDomain = ModelElementAccess.getEditingDomain(e);
		    	editDomain.runExclusive(r);
			}
		} catch (Exception e) {
		}		
	}

	/**
	 * Returns the internal map from mark kind to referrers, or null for an element that nothing
	 * referenced.
	 */
	public Map getReferrers(EModelElement e) {
		return (Map) referrersByElement.get(e);
	}
	
    public Boolean indexReferences(final Set elements,
			final ElementRelations flags) {
		Iterator elementsIter = elements.iterator();
		while (elementsIter.hasNext()) {
	    	EModelElement current = (EModelElement) elementsIter.next();
			// Every element reachable from current is indexed, not only current itself.
			Set deps = ModelQueries.collectReachable(current, 
	    		Boolean.FALSE);
			Iterator depIter = deps.iterator();
			while (depIter.hasNext()) {
				EModelElement dep = (EModelElement) depIter.next();
				Set referringFlags = flags.getRelated(dep);
				Iterator flagIter = referringFlags.iterator();
				while(flagIter.hasNext()) {
					MarkKind flag = (MarkKind) flagIter.next();
					Object refElement;
					// REFERENCES ("Visible items", given to diagrams only) reads the nodes the
					// diagram shows, so ReferencersSection lists the diagrams an element appears in.
					if (MarkKind.REFERENCES.equals(flag)) {
						refElement = ModelQueries.getDiagramNodeElements(dep, false);
					} else
						refElement = ModelQueries.getMarkValue(dep, flag);
					
					// A single-valued mark gives one reference. For a collection, each
					// EModelElement in it is recorded and other values are ignored.
					if (refElement instanceof EModelElement) {
						addReference(dep, flag, (EModelElement) refElement);
					} else if (refElement instanceof Collection) {
						Iterator collIter = ((Collection) refElement).iterator();
						while (collIter.hasNext()) {
							Object obj = collIter.next();
							if (obj instanceof EModelElement) {
								addReference(dep, flag, (EModelElement) obj);
							}
						}
					}
				}
			}
		}
		return Boolean.TRUE;
	}

	/**
	 * Records that dep points to refElement through flag. The inner maps and sets are created on
	 * first use, and duplicates collapse because the referrers are kept in sets. For example, a
	 * diagram D showing class C gives index[C][REFERENCES] = {D}.
	 */
	private void addReference(EModelElement dep, MarkKind flag,
			EModelElement refElement) {
		Map refsPerFlag = (Map) referrersByElement.get(refElement);
		if (refsPerFlag == null) {
			refsPerFlag = new HashMap();
			Set e = new HashSet();
			e.add(dep);
			refsPerFlag.put(flag, e);
			referrersByElement.put(refElement, refsPerFlag);
		} else {
			Set e = (Set) refsPerFlag.get(flag);
			if (e == null) {
				e = new HashSet();
				refsPerFlag.put(flag, e);
			}
			e.add(dep);
		}
	}

}
