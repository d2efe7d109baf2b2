/*
 * Pairs a string key with an owning element, where equality and hash depend on the key alone, so
 * keys from different owners still compare equal.
 */
package com.jalroria.mma.data.modelaccess.relation;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.impl.EModelElementImpl;

public class NamedKey extends EModelElementImpl {

	private final String key;

	/**
	 * Kept for callers only; equals and hashCode ignore it.
	 */
	private final EModelElement owner;

	public NamedKey(String key, EModelElement owner) {
		this.key = key;
		this.owner = owner;
	}

	public String getName() {
		return key;
	}

	public EModelElement getOwner() {
		return owner;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison keeps subclass instances unequal to plain keys.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final NamedKey other = (NamedKey) obj;
		if (key == null) {
			if (other.key != null) {
				return false;
			}
		} else if (!key.equals(other.key)) {
			return false;
		}
		return true;
	}
}
