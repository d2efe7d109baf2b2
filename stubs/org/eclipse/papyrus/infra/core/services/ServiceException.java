/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.services.ServiceException), a host program
 * that no registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.core.services;

/** A service that is missing or cannot be started. */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}
}
