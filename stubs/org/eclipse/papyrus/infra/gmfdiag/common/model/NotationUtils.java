/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.common.model.NotationUtils), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.common.model;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/** Finds the notation (diagram) resource of a model. */
public class NotationUtils {

	/**
	 * The notation resource beside the resource of the object (m.uml gives m.notation), loaded if
	 * its file exists and created otherwise; null when the object is in no resource.
	 */
	public static Resource getNotationResourceForDiagram(EObject eObject, TransactionalEditingDomain domain) {
		Resource resource = eObject.eResource();
		if (resource == null) {
			return null;
		}
		ResourceSet resourceSet = domain != null ? domain.getResourceSet() : resource.getResourceSet();
		URI uri = resource.getURI().trimFileExtension().appendFileExtension("notation");
		Resource notation = resourceSet.getResource(uri, false);
		if (notation == null) {
			notation = resourceSet.getURIConverter().exists(uri, null) ? resourceSet.getResource(uri, true)
					: resourceSet.createResource(uri);
		}
		return notation;
	}
}
