/*
 * A relation of kind "implicitRelation" between a source and a target; its label is empty unless
 * the three-argument constructor supplies one.
 */
package com.jalroria.mma.data.modelaccess.readonly;

import org.eclipse.emf.ecore.EModelElement;

public class ImplicitRelation extends RelationBase implements HasKind {

	public ImplicitRelation(EModelElement source, EModelElement target) {

		super("implicitRelation", source, target, "");
	}

	public ImplicitRelation(EModelElement source, EModelElement target, String label) {

		super("implicitRelation", source, target, label);
	}

}
