package com.jalroria.mma.data.modelaccess.elements;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Relation which carries a set of relations between the same ends.
 * 
 */
public class MultipleRelation extends AbstractRelation {

	private final Set elements;

	/**
	 * The given set is stored by reference, so later changes to it show through getElements and
	 * elementCount.
	 */
	public MultipleRelation(final EModelElement start, final EModelElement end, final Set elements) {
		super("multipleRelation", start, end, "Multiple Relations");
		this.elements = elements;
	}
	
	public Set getElements() {
		return elements;
	}

	public int elementCount() {
		return elements.size();
	}

}
