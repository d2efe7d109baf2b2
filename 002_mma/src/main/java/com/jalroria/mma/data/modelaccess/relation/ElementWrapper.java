/*
 * Wraps a single model element, caches its display name at construction, and bases equality and
 * hash on the wrapped element alone. Wrappers of the same element are therefore interchangeable in
 * sets and maps.
 */
package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.impl.EModelElementImpl;

public class ElementWrapper extends EModelElementImpl implements Named, Wrapped {

	/**
	 * Shared wrapper of null; it equals any other wrapper whose element is null.
	 */
	public static final ElementWrapper NONE = new ElementWrapper(null);

	private final EModelElement element;

	private final String name;

	protected ElementWrapper(EModelElement element) {
		this.element = element;
		// Computed once, so later name changes of the element are not reflected.
		this.name = ModelElementHelper.getDisplayName(element);
	}

	public EModelElement getWrapped() {
		return element;
	}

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
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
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
