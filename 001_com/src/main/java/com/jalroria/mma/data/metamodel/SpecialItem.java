package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ItemKind;

/**
 * Written from its callers: the built-in metaclasses that belong to no metamodel, for items that
 * could not be identified and for relations derived from modelled ones.
 * 003's data.definition.PredefinedItem.
 */
public class SpecialItem extends MetaClass {

	public static final MetaClass UNKNOWN = new SpecialItem("Unknown", "unknown",
			"An item that could not be identified.");
	public static final MetaClass DERIVED_RELATION = new SpecialItem("Derived Relation", "derivedRelation",
			"This is a derivation based on one or many explicitly modeled relations.");
	public static final MetaClass MULTIPLE_RELATIONS = new SpecialItem("Multiple Relations", "multipleRelation",
			"This is a joint representation of multiple explicitly modeled relations.");
	public static final MetaClass IMPLICIT_REFERENCE = new SpecialItem("Implicit Reference", "implicitRelation",
			"This is a implicit reference that has no underlying explicit relations.");
	public static final MetaClass TRANSITIVE_RELATION = new SpecialItem("Transitive Relation", "transitiveRelation",
			"This is a joint representation of a chain of several explicit relations.");

	private final String identifier;

	private SpecialItem(String name, String identifier, String description) {
		super(null, ItemKind.ITEM, name, description, false, false, false, true, false, false, "", true, false,
				false);
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	/** A special item is its own public concrete metaclass and belongs to no metamodel. */
	@Override
	public MetaClass getPublicConcreteMetaClass() {
		return this;
	}

	@Override
	public MarkKindRegistry getRootModel() {
		return null;
	}
}
