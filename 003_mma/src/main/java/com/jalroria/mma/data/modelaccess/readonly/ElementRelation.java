/*
 * A relation whose label is the display name of a given model element, with an empty kind and
 * fixed source and target. Equality and hash code cover the element, the source and the target
 * together. Two relations over the same element but with different endpoints are therefore
 * distinct.
 */
package com.jalroria.mma.data.modelaccess.readonly;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import org.eclipse.emf.ecore.EModelElement;

/** a relation between source and target that is given by a model element */
public class ElementRelation extends RelationBase implements HasElement {

	private final EModelElement element;

	public ElementRelation(final EModelElement element, final EModelElement source, final EModelElement target) {

		// The kind is empty, and the label is computed once from the element here, so a later
		// change to the element's name does not change the label.
		super("", source, target, ModelElementHelper.getDisplayName(element));
		this.element = element;
	}

	@Override
	public EModelElement getElement() {

		return element;
	}

	public EModelElement getNamedElement() {
		return element;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes element, then source, then target with factor 31, the same three values that
		// equals compares, so equal relations hash alike.
		result = prime * result + ((element == null) ? 0 : element.hashCode());
		result = prime * result + ((getSource() == null) ? 0 : getSource().hashCode());
		result = prime * result + ((getTarget() == null) ? 0 : getTarget().hashCode());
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
		// An instanceof test rather than a class check, so an instance of a subclass equals an
		// ElementRelation with the same element and endpoints.
		if (!(obj instanceof ElementRelation)) {
			return false;
		}
		final ElementRelation other = (ElementRelation) obj;
		if (element == null) {
			if (other.element != null) {
				return false;
			}
		} else if (!element.equals(other.element)) {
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
