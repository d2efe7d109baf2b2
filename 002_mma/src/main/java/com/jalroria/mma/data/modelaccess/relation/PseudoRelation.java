/*
 * Base for relations without ends that carry only a kind and a name, set by subclasses. All of
 * them share one pseudo item type created at class load.
 */
package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.metamodel.EndpointItem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.common.ItemKind;

import org.eclipse.emf.ecore.impl.EModelElementImpl;

public abstract class PseudoRelation extends EModelElementImpl implements
		Named, Relation {

	private static final Metaclass PSEUDO_RELATION_TYPE;

	static {
		PSEUDO_RELATION_TYPE = new EndpointItem(ItemKind.PSEUDO_ITEM,
				"Pseudo Relation", "pseudoRelation", "",true);
	}

	private String name;

	private String kind;

	protected PseudoRelation(String kind, String name) {
		this.kind = kind;
		this.name = name;
	}

	public String getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the same item for every subclass instance unless a subclass overrides it.
	 */
	public Metaclass getModelItem() {
		return PSEUDO_RELATION_TYPE;
	}
}
