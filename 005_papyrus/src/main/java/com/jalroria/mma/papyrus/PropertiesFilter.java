/*
 * Property-section filter that accepts an object only when it, or its EObject adapter, is an
 * EModelElement for which ActivationUtilities.hasMetaClass returns true.
 */
package com.jalroria.mma.papyrus;

import com.jalroria.mma.api.ActivationUtilities;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IFilter;

public class PropertiesFilter implements IFilter {

	public boolean select(Object toTest) {
		Object object;
		// Adaptables are judged only by their EObject adapter; a null adapter rejects them.
		if (toTest instanceof IAdaptable) {
			object = ((IAdaptable) toTest).getAdapter(EObject.class);

		}
		else {
			object = toTest;
		}
		if (object == null || !(object instanceof EModelElement)) {
			return false;
		}
		return ActivationUtilities.hasMetaClass((EModelElement) object);
	}

}
