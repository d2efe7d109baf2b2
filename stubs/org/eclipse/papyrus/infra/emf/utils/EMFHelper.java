/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.emf.utils.EMFHelper), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.emf.utils;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.papyrus.emf.facet.custom.metamodel.v0_2_0.internal.treeproxy.EObjectTreeElement;

/** Helpers for EMF objects shown in the UI. */
public class EMFHelper {

	/** The model object that a UI object is or shows, or null. */
	public static EObject getEObject(Object object) {
		if (object instanceof EObject) {
			return (EObject) object;
		}
		if (object instanceof EObjectTreeElement) {
			return ((EObjectTreeElement) object).getEObject();
		}
		if (object instanceof IAdaptable) {
			return ((IAdaptable) object).getAdapter(EObject.class);
		}
		return null;
	}
}
