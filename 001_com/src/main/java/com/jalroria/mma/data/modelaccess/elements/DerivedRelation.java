package com.jalroria.mma.data.modelaccess.elements;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Relation which carries the set of elements it is derived from.
 * 
 */
public class DerivedRelation extends AbstractRelation {

	private final Set elements;

	/**
	 * The given set is stored by reference, so later changes to it show through getElements and
	 * elementCount.
	 */
	public DerivedRelation(final EModelElement start, final EModelElement end, final Set elements) {
		super("derivedRelation", start, end, "Derived Relation");
		this.elements = elements;
	}

	public Set getElements() {
		return elements;
	}

	public int elementCount() {
		return elements.size();
	}

}
