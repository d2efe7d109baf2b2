package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * An index of incoming references: for each target element it holds the
 * referencing source elements, grouped by mark kind. The index is built once
 * on construction inside an exclusive transaction.
 */
public class ReferenceIndex {
	
	/**
	 * Target element to a map of mark kind to the set of source elements that reference it.
	 */
	private final Map referencesByTarget = new HashMap();

	// INITIALIZATION -------------------------------------------------------

	/**
	 * Creates the referencing index for all elements reachable from the given ones.
	 * 
	 * @param elements
	 * @param provider
	 */
	public ReferenceIndex(final Set elements, final MarkKindProvider provider) {
		try {
			// An empty set skips the transaction, since the editing domain is taken from the first
			// element.
			if (!elements.isEmpty()) {
				final ReferenceIndexTask rt = new ReferenceIndexTask(
						this, elements, provider);
		    	// The first element's editing domain is used for all elements, and the whole
		    	// collection runs as one exclusive transaction.
		    	ModelElementAccess.getEditingDomain(
		    	  		(EModelElement) elements.iterator().next()).runExclusive(rt);
			}
		} catch (final Exception e) {
			// the index keeps what was collected so far, and the failure goes to the log
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			MetaModelAgentPlugin.logError("Reference index could not be built: " + e);
		}
	}

	// ACCESS ---------------------------------------------------------------

	public Map getReferencesByTarget(final EModelElement modelElement) {
		// Returns null for a target that nothing references.
		return (Map) referencesByTarget.get(modelElement);
	}
	
	// INTERNAL -------------------------------------------------------------
	
	public Boolean collectReferences(
			final Set elements, final MarkKindProvider provider) {
		for (final Iterator iElements = elements.iterator(); iElements.hasNext();) {
			final EModelElement rootElement = (EModelElement) iElements.next();
			// Overlapping roots may revisit elements, but the sets keep each source only once per
			// kind.
			final Set allElements = ModelQueries.collectReachable(rootElement, Boolean.FALSE);
			for (final Iterator iAllElements = allElements.iterator(); iAllElements.hasNext();) {
				final EModelElement element = (EModelElement) iAllElements.next();
				
				final Set markKinds = provider.getMarkKinds(element);
				for (final Iterator iMarkKinds = markKinds.iterator(); iMarkKinds.hasNext();) {
					final MarkKind markKind = (MarkKind) iMarkKinds.next();
					
					Object value;
					if (MarkKind.REFERENCES.equals(markKind)) {
						// references are taken from the diagram node elements
						value = ModelQueries.getDiagramNodeElements(element, false);
					} else {
						value = ModelQueries.getMarkValue(element, markKind);
					}
					
					// A value that is neither a model element nor a collection, including null,
					// adds nothing, and collection entries that are not elements are skipped.
					if (value instanceof EModelElement) {
						addReference(element, markKind, (EModelElement) value); 
					} else if (value instanceof Collection) {
						for (final Iterator iValues = ((Collection) value).iterator(); iValues.hasNext();) {
							final Object singleValue = iValues.next();
							if (singleValue instanceof EModelElement) {
								addReference(element, markKind, (EModelElement) singleValue);
							}
						}
					}
				}
			}
		}
		// Always true; it only serves as the transaction result.
		return true;
	}
	
	private void addReference(
			final EModelElement source,
			final MarkKind markKind,
			final EModelElement target) {
		Map sourceMap = (Map) referencesByTarget.get(target);
		if (sourceMap == null) {
			sourceMap = new HashMap();
			final Set markFlags = new HashSet();
			markFlags.add(source);
			sourceMap.put(markKind, markFlags);
			referencesByTarget.put(target, sourceMap);
		} else {
			Set markFlags = (Set) sourceMap.get(markKind);
			if (markFlags == null) {
				markFlags = new HashSet();
				sourceMap.put(markKind, markFlags);
			}
			markFlags.add(source);
		}
	}
	
}
