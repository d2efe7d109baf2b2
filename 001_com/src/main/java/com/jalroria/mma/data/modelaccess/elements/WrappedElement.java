/*
 * Wraps a model element so it can appear as a named element. The name is computed once at
 * construction from the source through ModelLabels, and identity rests only on the wrapped source.
 */
package com.jalroria.mma.data.modelaccess.elements;

import com.jalroria.mma.data.modelaccess.ModelLabels;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.impl.EModelElementImpl;

@SuppressWarnings("rawtypes")
public class WrappedElement extends EModelElementImpl implements NamedElement3, ReferenceElement {

	/**
	 * Shared wrapper around null. It equals any other wrapper whose source is null.
	 */
	public static final WrappedElement EMPTY = new WrappedElement(null);

	private final EModelElement source;
	private final String name;

	public WrappedElement(final EModelElement source) {
		super();
		this.source = source;
		name = ModelLabels.getElementLabel(source);
	}

	@Override
	public EModelElement getSource() {
		return source;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((source == null) ? 0 : source.hashCode());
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
		// Because the check uses instanceof, subclasses also compare by source alone. For example,
		// two ConnectorEndTrail objects on the same end but with different stacks are equal.
		if (!(obj instanceof WrappedElement)) {
			return false;
		}
		final WrappedElement other = (WrappedElement) obj;
		if (source == null) {
			if (other.source != null) {
				return false;
			}
		} else if (!source.equals(other.source)) {
			return false;
		}
		return true;
	}

}
