/*
 * Model element that pairs a name with an owner element. Equality and hash use the name alone, so
 * references with the same name but different owners collapse to one entry in a set or map.
 */
package com.jalroria.mma.data.modelaccess.elements;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.impl.EModelElementImpl;

/**
 * Named reference with an owner; identity is given by the name only.
 * 
 */
public class NamedReference extends EModelElementImpl {

	private final String name;
	private final EModelElement owner;

	public NamedReference(final String name, final EModelElement owner) {
		this.name = name;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public EModelElement getOwner() {
		return owner;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	/**
	 * Compares exact runtime classes, so a subclass never equals a plain NamedReference. Two
	 * references named "x" with different owners are equal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final NamedReference other = (NamedReference) obj;
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}

}
