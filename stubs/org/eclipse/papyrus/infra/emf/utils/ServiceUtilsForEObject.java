/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.emf.utils.ServiceUtilsForEObject), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.emf.utils;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.papyrus.infra.core.services.ServiceException;
import org.eclipse.papyrus.infra.core.services.ServicesRegistry;

/** Gets services from the services registry of the model set that holds an object. */
public class ServiceUtilsForEObject {
	private static final ServiceUtilsForEObject INSTANCE = new ServiceUtilsForEObject();

	public static ServiceUtilsForEObject getInstance() {
		return INSTANCE;
	}

	public <S> S getService(Class<S> key, EObject eObject) throws ServiceException {
		ServicesRegistry registry = null;
		if (eObject != null && eObject.eResource() != null && eObject.eResource().getResourceSet() != null) {
			registry = ServicesRegistry.of(eObject.eResource().getResourceSet());
		}
		if (registry == null) {
			throw new ServiceException("No services registry for " + eObject);
		}
		return registry.getService(key);
	}
}
