/*
 * Relation with the fixed id "implicitRelation". The two-argument constructor gives it an empty
 * label and the three-argument one uses the caller's label.
 */
package com.jalroria.mma.data.modelaccess.elements;

import org.eclipse.emf.ecore.EModelElement;

public class ImplicitRelation extends AbstractRelation implements ImplicitRelationType {

	public ImplicitRelation(final EModelElement start, final EModelElement end) {
		super("implicitRelation", start, end, "");
	}

	public ImplicitRelation(final EModelElement start, final EModelElement end, final String label) {
		super("implicitRelation", start, end, label);
	}

}
