/*
 * Pairs a name with a model element, but equality and hash code use only the name. Two pairs with
 * the same name and different elements are therefore equal, so a set keeps only the first one
 * added.
 */
package com.jalroria.mma.data.modelaccess.readonly;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.impl.EModelElementImpl;

/** a name with an element; equality is by the name only */
public class NamedPair extends EModelElementImpl {

	private final String name;
	private final EModelElement element;

	public NamedPair(final String name, final EModelElement element) {
		this.name = name;
		this.element = element;
	}

	public String getName() {
		return name;
	}

	public EModelElement getElement() {
		return element;
	}

	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class check, so an instance of a subclass never equals a NamedPair with the
		// same name.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final NamedPair other = (NamedPair) obj;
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
