/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.services.ExtensionServicesRegistry), a host
 * program that no registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.core.services;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.papyrus.infra.core.resource.ModelSet;

/**
 * A services registry holding a new model set and its transactional editing domain, and the
 * services that plug-ins contribute to the extension point "PLUGINID.service" (element "service",
 * attribute "classname"), each keyed by its own class.
 */
public class ExtensionServicesRegistry extends ServicesRegistry {

	public ExtensionServicesRegistry(String pluginId) throws ServiceException {
		ModelSet modelSet = new ModelSet();
		add(ModelSet.class, 10, modelSet);
		add(TransactionalEditingDomain.class, 10, modelSet.getTransactionalEditingDomain());
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			return;
		}
		for (IConfigurationElement element : registry.getConfigurationElementsFor(pluginId + ".service")) {
			try {
				Object service = element.createExecutableExtension("classname");
				add(service.getClass(), 1, service);
			} catch (CoreException e) {
				throw new ServiceException("Cannot create service " + element.getAttribute("classname"));
			}
		}
	}
}
