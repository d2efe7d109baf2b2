/*
 * Holds a fixed, precomputed set of relationships between a source element and a target element.
 * The constructor copies the given set and rebuild leaves it unchanged. The title is a two-entry
 * list with the source first and the target second.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.sources.ElementSetSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class InterconnectingRelationshipsMatrix extends ElementSetSource {
	
	private final EModelElement sourceElement;
	private final EModelElement targetElement;
	
	final InterconnectingReferencesAction owner;
	
	public InterconnectingRelationshipsMatrix(InterconnectingReferencesAction owner, Set elements, EModelElement sourceElement, EModelElement targetElement) {
		super();
		
		this.owner = owner;
		// Copying into a new HashSet keeps later changes to the caller's set out of the matrix.
		this.elements = new HashSet(elements);
		this.sourceElement = sourceElement;
		this.targetElement = targetElement;
    }

    @Override
    public String validateSelection(EModelElement element) {
    	// Returns an empty string for every element, unlike the sibling sources, which return
    	// null.
    	return "";
    }

    @Override
    public void rebuild() {
        // Don't do anything..
    }
    
    @Override
    public Object getActivation() {
        return "All Interconnecting Relationships";
    }

    @Override
    public Object getTitle() {

    	final List list = new ArrayList();
        list.add(sourceElement);
        list.add(targetElement);
        return list;
    }
}
