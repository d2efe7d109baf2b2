/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * the object that stands for a model element (or diagram) in the Project Explorer. Two of them
 * are equal when they stand for the same element. Called members only. */
package com.ibm.xtools.uml.navigator;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.emf.ecore.EObject;

public class ModelServerElement extends PlatformObject {

	private final EObject element;

	public ModelServerElement(EObject element) {
		this.element = element;
	}

	public Object getElement() {
		return element;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(element) ? (T) element : super.getAdapter(adapter);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ModelServerElement && ((ModelServerElement) other).element == element;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(element);
	}
}
