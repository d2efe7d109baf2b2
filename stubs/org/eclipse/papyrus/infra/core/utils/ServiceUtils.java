/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.utils.ServiceUtils), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.core.utils;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.infra.core.services.ServiceException;
import org.eclipse.papyrus.infra.core.services.ServicesRegistry;

/** Gets services from a given services registry. */
public class ServiceUtils {
	private static final ServiceUtils INSTANCE = new ServiceUtils();

	public static ServiceUtils getInstance() {
		return INSTANCE;
	}

	public <S> S getService(Class<S> key, ServicesRegistry registry) throws ServiceException {
		if (registry == null) {
			throw new ServiceException("No services registry given");
		}
		return registry.getService(key);
	}

	public TransactionalEditingDomain getTransactionalEditingDomain(ServicesRegistry registry) throws ServiceException {
		return getService(TransactionalEditingDomain.class, registry);
	}

	public ModelSet getModelSet(ServicesRegistry registry) throws ServiceException {
		return getService(ModelSet.class, registry);
	}
}
