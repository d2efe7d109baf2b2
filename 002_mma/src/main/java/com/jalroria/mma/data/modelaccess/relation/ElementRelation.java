/*
 * Relation that wraps one model element between explicit source and target ends and is named after
 * the display name of the argument. Equality and hash combine a key with both ends; the key is the
 * wrapped element unless a subclass overrides getKey.
 */
package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import org.eclipse.emf.ecore.EModelElement;

public class ElementRelation extends AbstractRelation implements Wrapped {

	private final EModelElement wrapped;

	public ElementRelation(EModelElement wrapped, EModelElement source,
			EModelElement target) {
		// The name is computed from the argument as given, before any unwrapping below.
		super("", source, target, ModelElementHelper.getDisplayName(wrapped));
		// nested relations are unwrapped to their inner element
		if (wrapped instanceof ElementRelation) {
			this.wrapped = ((ElementRelation) wrapped).getInner();
		} else {
			this.wrapped = wrapped;
		}
	}

	public EModelElement getWrapped() {
		return wrapped;
	}

	public EModelElement getInner() {
		return wrapped;
	}

	/**
	 * Identity hook: a subclass may return another object, as the view-based subclass returns its
	 * view.
	 */
	protected Object getKey() {
		return wrapped;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getKey() == null) ? 0 : getKey().hashCode());
		result = prime * result
				+ ((getSource() == null) ? 0 : getSource().hashCode());
		result = prime * result
				+ ((getTarget() == null) ? 0 : getTarget().hashCode());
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
		// instanceof lets subclass instances equal this class when key and ends match; with an
		// overridden getKey, each side compares by its own key.
		if (!(obj instanceof ElementRelation)) {
			return false;
		}
		final ElementRelation other = (ElementRelation) obj;
		if (getKey() == null) {
			if (other.getKey() != null) {
				return false;
			}
		} else if (!getKey().equals(other.getKey())) {
			return false;
		}
		if (getSource() == null) {
			if (other.getSource() != null) {
				return false;
			}
		} else if (!getSource().equals(other.getSource())) {
			return false;
		}
		if (getTarget() == null) {
			if (other.getTarget() != null) {
				return false;
			}
		} else if (!getTarget().equals(other.getTarget())) {
			return false;
		}
		return true;
	}
}
