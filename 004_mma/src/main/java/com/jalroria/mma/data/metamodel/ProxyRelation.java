/*
 * Provides shared placeholder relation items. These have no category of their own, so their group,
 * metamodel and parent all resolve to UnknownGroup.UNKNOWN_GROUP. create builds each constant with
 * required source and target properties of exactly one value each. It adds a content property
 * holding one or more underlying relationships only when asked. The derived and multiple-relation
 * constants get that property; the implicit-reference and transitive constants do not.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.Aggregation;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ElementProperties;

/**
 * This is a placeholder element denoting an unknown relation between other model elements.
 * 
 */
public class ProxyRelation extends LeafItem {

	public static final LeafItem DERIVED_RELATION = create("Derived Relation", "derivedRelation",
			"This is a derivation based on one or many explicitly modeled relations.", true);
	public static final LeafItem MULTIPLE_RELATIONS = create("Multiple Relations", "multipleRelation",
			"This is a joint representation of multiple explicitly modeled relations.", true);
	public static final LeafItem IMPLICIT_REFERENCE = create("Implicit Reference", "implicitRelation",
			"This is a implicit reference that has no underlying explicit relations.", false);
	public static final LeafItem TRANSITIVE_RELATION = create("Transitive Relation", "transitiveRelation",
			"This is a joint representation of a chain of several explicit relations.", false);

	/**
	 * Passes a null group to LeafItem. The overrides below therefore supply the unknown group
	 * instead of relying on a stored one.
	 */
	protected ProxyRelation(String name, String key, String description) {
		super(null, ItemKind.PROXY_RELATION, name, description, false, false, false, true,
				false, true, "", false, false, false, ItemStyle.DEFAULT);
		this.key = key;
	}

	private final String key;

	@Override
	public Category getGroup() {
		return getUnknownGroup();
	}

	public Category getUnknownGroup() {
		return UnknownGroup.UNKNOWN_GROUP;
	}

	public String getKey() {
		return key;
	}

	@Override
	public GroupItem getMetamodel() {
		return getUnknownGroup();
	}

	@Override
	public Concept getParent() {
		return getUnknownGroup();
	}

	/**
	 * Both Property arguments are the new item itself. The name is built into the descriptions, so
	 * the derived relation's source reads "The source of this Derived Relation.".
	 */
	private static ProxyRelation create(String name, String key, String description,
			boolean underlying) {
		ProxyRelation item = new ProxyRelation(name, key, description);

		String sourceDesc = "The source of this " + name + ".";
		String targetDesc = "The target of this " + name + ".";
		Property sourceProperty = new Property(item, item, DataType.STRING_TYPE,
				ElementProperties.SOURCE, Aggregation.COMPOSITE, ElementProperties.SOURCE.getLabel(),
				sourceDesc, "@SOME", "", 1, 1, false, false, null);
		Property targetProperty = new Property(item, item, DataType.STRING_TYPE,
				ElementProperties.TARGET, Aggregation.COMPOSITE, ElementProperties.TARGET.getLabel(),
				targetDesc, "@SOME", "", 1, 1, false, false, null);
		item.addProperty(sourceProperty);
		item.addProperty(targetProperty);

		// The content mark allows 1 to 100000 values, the same bound treated as unbounded
		// elsewhere in this package.
		if (underlying) {
			Property underlyingProperty = new Property(item, item, DataType.STRING_TYPE,
					MarkKind.CONTENT, Aggregation.COMPOSITE, MarkKind.CONTENT.getLabel(),
					"The underlying relationships.", "@SOME", "", 1, 100000, false, false, null);
			item.addProperty(underlyingProperty);
		}

		return item;
	}

}
