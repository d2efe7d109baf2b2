/*
 * Wraps a single model element under a display name that is computed once at construction.
 * Equality and hash code follow the wrapped element only, so wrappers of the same element are
 * interchangeable in sets and maps. A shared EMPTY instance wraps no element.
 */
package com.jalroria.mma.data.modelaccess.readonly;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.impl.EModelElementImpl;

/** wraps a model element; equality and hash code follow the wrapped element */
public class ElementWrapper extends EModelElementImpl implements Named, HasElement {

	/**
	 * EMPTY equals every other wrapper whose element is null, and its hash is 31 * 1 + 0 = 31.
	 */
	public final static ElementWrapper EMPTY = new ElementWrapper(null);

	private final EModelElement element;

	private final String name;

	ElementWrapper(final EModelElement element) {

		this.element = element;
		this.name = ModelElementHelper.getDisplayName(element);
	}

	@Override
	public EModelElement getElement() {
		return element;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;
		result = prime * result + ((element == null) ? 0 : element.hashCode());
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
		// An instanceof test, so subclasses compare by the wrapped element alone and any state
		// they add is ignored.
		if (!(obj instanceof ElementWrapper)) {
			return false;
		}
		final ElementWrapper other = (ElementWrapper) obj;
		if (element == null) {
			if (other.element != null) {
				return false;
			}
		} else if (!element.equals(other.element)) {
			return false;
		}
		return true;
	}

}
