/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.services.IService), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.core.services;

/** A service that a services registry creates, starts and disposes. */
public interface IService {

	void init(ServicesRegistry servicesRegistry) throws ServiceException;

	void startService() throws ServiceException;

	void disposeService() throws ServiceException;
}
