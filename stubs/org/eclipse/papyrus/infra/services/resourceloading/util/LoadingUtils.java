/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.services.resourceloading.util.LoadingUtils), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.services.resourceloading.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.papyrus.infra.core.resource.ModelSet;

/** Loads further models into a model set. */
public class LoadingUtils {

	/** Loads the existing resources of the model (all its file extensions) at the URI. */
	public static void loadResourcesInModelSet(ModelSet modelSet, URI uri) {
		String[] extensions = { "uml", "notation", "di" };
		for (String extension : extensions) {
			URI resourceUri = uri.trimFileExtension().appendFileExtension(extension);
			if (modelSet.getResource(resourceUri, false) == null && modelSet.getURIConverter().exists(resourceUri, null)) {
				modelSet.getResource(resourceUri, true);
			}
		}
	}
}
