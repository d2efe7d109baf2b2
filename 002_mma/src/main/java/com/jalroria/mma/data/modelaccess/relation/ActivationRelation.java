/*
 * Named relation placeholder whose identity is its name alone: instances with equal names are
 * equal and hash alike. Every instance reports an empty kind and one shared pseudo item as its
 * model item.
 */
package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.definition.DefaultItem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.common.ItemKind;

import org.eclipse.emf.ecore.impl.EModelElementImpl;

public class ActivationRelation extends EModelElementImpl implements Relation {

	private static final Metaclass PSEUDO_RELATION_TYPE;

	static {
		PSEUDO_RELATION_TYPE = new DefaultItem(null, ItemKind.PSEUDO_ITEM,
				"Pseudo Relation", "");
	}

	/**
	 * Shared instance named "All Activations". Because equality compares names, any new
	 * ActivationRelation with that same name equals it.
	 */
	public static final ActivationRelation ALL_ACTIVATIONS = new ActivationRelation(
			"All Activations");

	private final String name;

	public ActivationRelation(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact classes, so a subclass instance never equals this class, even with the
		// same name.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ActivationRelation other = (ActivationRelation) obj;
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public String getKind() {
		return "";
	}

	@Override
	public Metaclass getModelItem() {
		return PSEUDO_RELATION_TYPE;
	}
}
