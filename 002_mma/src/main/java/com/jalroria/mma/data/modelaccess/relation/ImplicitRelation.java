/*
 * Relation between two elements that is implied by semantics rather than by an explicit model
 * relation. It has the kind "implicitRelation" and an item type that describes its source and
 * target marks.
 */
package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.metamodel.ElementMark;
import com.jalroria.mma.data.definition.DefaultItem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import org.eclipse.emf.ecore.EModelElement;

public class ImplicitRelation extends ReferenceBase {

	private static final Metaclass IMPLICIT_RELATION_TYPE;

	static {
		IMPLICIT_RELATION_TYPE = new DefaultItem(null, ItemKind.PSEUDO_RELATION,
				"Implicit Reference",
				"This is a implicit reference based on defined semantics. " +
				"The reference is not based on any explicit relation.");
		// Registers the source and target marks for this item type when the class loads, each with
		// its own description.
		ElementMark
				.addMark(IMPLICIT_RELATION_TYPE, null, UmlMarkRegistry.sourceRelation,
						"Source elenent for the implicit reference.");
		ElementMark
				.addMark(IMPLICIT_RELATION_TYPE, null, UmlMarkRegistry.targetRelation,
						"Target elenent for the implicit reference.");
	}

	/**
	 * Without a name, the relation gets the empty name from the base class.
	 */
	public ImplicitRelation(EModelElement source, EModelElement target) {
		super("implicitRelation", source, target);
	}

	public ImplicitRelation(EModelElement source, EModelElement target,
			String name) {
		super("implicitRelation", source, target, name);
	}

	@Override
	public Metaclass getModelItem() {
		return IMPLICIT_RELATION_TYPE;
	}
}
