/*
 * Relation built from a model element, such as a connector, that links two ends; that source
 * element also supplies the label through ModelLabels, and both getSource and getSourceElement
 * return it.
 */
package com.jalroria.mma.data.modelaccess.elements;

import com.jalroria.mma.data.modelaccess.ModelLabels;

import org.eclipse.emf.ecore.EModelElement;

@SuppressWarnings("rawtypes")
public class ElementRelation extends AbstractRelation implements ReferenceElement {

	private final EModelElement source;

	public ElementRelation(final EModelElement source, final EModelElement start, final EModelElement end) {
		super("", start, end, ModelLabels.getElementLabel(source));
		this.source = source;
	}

	@Override
	public EModelElement getSource() {
		return source;
	}

	public EModelElement getSourceElement() {
		return source;
	}

	/**
	 * Hashes the same three fields that equals compares, so relations that are equal always get
	 * the same hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		result = prime * result + ((getStart() == null) ? 0 : getStart().hashCode());
		result = prime * result + ((getEnd() == null) ? 0 : getEnd().hashCode());
		return result;
	}

	/**
	 * Two relations are equal when source, start and end all match, with null matching only null.
	 * Id and label are ignored. Because the check uses instanceof, a subclass instance with the
	 * same three fields also counts as equal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ElementRelation)) {
			return false;
		}
		final ElementRelation other = (ElementRelation) obj;
		if (source == null) {
			if (other.source != null) {
				return false;
			}
		} else if (!source.equals(other.source)) {
			return false;
		}
		if (getStart() == null) {
			if (other.getStart() != null) {
				return false;
			}
		} else if (!getStart().equals(other.getStart())) {
			return false;
		}
		if (getEnd() == null) {
			if (other.getEnd() != null) {
				return false;
			}
		} else if (!getEnd().equals(other.getEnd())) {
			return false;
		}
		return true;
	}

}
