/*
 * Fixed matrix content: the given set is copied into matches once, and refresh leaves it
 * unchanged. getElements builds a new two-item list holding the source and target elements, and
 * the selection label is constant.
 */
package com.jalroria.mma.ui.actions.matrix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import com.jalroria.mma.ui.views.matrix.content.AbstractMatrixContent;

class InterconnectingRelationsSource extends AbstractMatrixContent {

	final InterconnectingReferencesAction owner;
	private final EModelElement sourceElement;
	private final EModelElement targetElement;
	public InterconnectingRelationsSource(InterconnectingReferencesAction owner, Set set, EModelElement sourceElement, EModelElement targetElement) {
		this.owner = owner;
		this.matches = new HashSet(set);
		this.sourceElement = sourceElement;
		this.targetElement = targetElement;
	}

	/**
	 * Returns an empty string, not null, for every item.
	 */
	public String getRejectionMessage(EModelElement item) {
		return "";
	}

	public void refresh() {
		
	}

	public Object getSelection() {
		return "All Interconnecting Relationships";
	}

	public Object getElements() {
		List elements = new ArrayList();
		elements.add(sourceElement);
		elements.add(targetElement);
		return elements;
	}

}
