/*
 * Accepts a properties-view selection only when it resolves, directly or through adaptation to
 * EObject, to an EModelElement for which ActivationUtilities.hasMetaClass is true; anything else
 * is rejected.
 */
package com.jalroria.mma.rsx.gui;

import com.jalroria.mma.api.ActivationUtilities;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IFilter;

public class PropertiesFilter implements IFilter {

	public boolean select(Object toTest) {
		Object mdl;
		if (toTest instanceof IAdaptable) {
			mdl = ((IAdaptable)toTest).getAdapter(EObject.class);
		} else {
			mdl = toTest;
		}
		if ((mdl != null) && (mdl instanceof EModelElement))
			return ActivationUtilities.hasMetaClass((EModelElement)mdl);
		return false;
	}

}
