/*
 * Stand-in for Papyrus (org.eclipse.papyrus.emf.facet.custom.metamodel.v0_2_0.internal.treeproxy.EObjectTreeElement), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.emf.facet.custom.metamodel.v0_2_0.internal.treeproxy;

import org.eclipse.emf.ecore.EObject;

/** A node of the model explorer tree that shows a model object. */
public interface EObjectTreeElement {

	EObject getEObject();
}
