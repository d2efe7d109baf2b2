/*
 * Supplies a fixed set of built-in metaclasses with no backing model element, for items and
 * relations that no metamodel defines. Each has a display name, a legend and a separate
 * identifier, for example "Derived Relation" with "derivedRelation". The private constructor means
 * only the listed constants exist.
 */
package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.ItemKind;

public class PredefinedItem extends Metaclass {

	public static final Metaclass UNKNOWN = new PredefinedItem("Unknown", "unknown", "An item that could not be identified.");
	public static final Metaclass DERIVED_RELATION = new PredefinedItem("Derived Relation", "derivedRelation", "This is a derivation based on one or many explicitly modeled relations.");
	public static final Metaclass MULTIPLE_RELATIONS = new PredefinedItem("Multiple Relations", "multipleRelation", "This is a joint representation of multiple explicitly modeled relations.");
	public static final Metaclass IMPLICIT_REFERENCE = new PredefinedItem("Implicit Reference", "implicitRelation", "This is a implicit reference that has no underlying explicit relations.");
	public static final Metaclass TRANSITIVE_RELATION = new PredefinedItem("Transitive Relation", "transitiveRelation", "This is a joint representation of a chain of several explicit relations.");

	private final String identifier;

	/**
	 * Passes a null element and fixed flag values to Metaclass, so every constant is built the
	 * same way apart from name, legend and identifier.
	 */
	private PredefinedItem(String name, String identifier, String legend) {
		super(null,
				ItemKind.ITEM,
				name,
				legend,
				false,
				false,
				false,
				true,
				false,
				true,
				"",
				false, 
				false,
				false,
				StorageScope.DEFAULT
		);
		this.identifier = identifier;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	/**
	 * Always null, so code that climbs from one of these items to its owner model gets no model.
	 */
	@Override
	public MetaModel getOwnerModel() {
		return null;
	}
}
