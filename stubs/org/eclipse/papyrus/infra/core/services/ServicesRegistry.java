/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.services.ServicesRegistry), a host program
 * that no registry serves: the members this project calls, and those the stand-in needs to fill it.
 */
package org.eclipse.papyrus.infra.core.services;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Hands out services by key (mostly their class). A service that is an {@link IService} is
 * initialised and started once, on its first request or when the registry is started. A resource
 * set added as a service carries the registry as an adapter, so its objects lead back to it.
 */
public class ServicesRegistry extends AdapterImpl {

	private final Map<Object, Object> services = new LinkedHashMap<Object, Object>();
	private final List<Object> started = new ArrayList<Object>();

	/** Adds a service under a key; the priority is kept by the real registry only. */
	public void add(Object key, int priority, Object service) {
		services.put(key, service);
		if (service instanceof ResourceSet) {
			((ResourceSet) service).eAdapters().add(this);
		}
	}

	@SuppressWarnings("unchecked")
	public <S> S getService(Class<S> key) throws ServiceException {
		return (S) getService((Object) key);
	}

	public Object getService(Object key) throws ServiceException {
		Object service = services.get(key);
		if (service == null) {
			throw new ServiceException("No service registered under " + key);
		}
		start(service);
		return service;
	}

	/** Starts the services of the given keys (and only those). */
	public void startServicesByClassKeys(Class<?>... keys) throws ServiceException {
		for (Class<?> key : keys) {
			getService(key);
		}
	}

	/** Starts every service added so far. */
	public void startRegistry() throws ServiceException {
		for (Object service : new ArrayList<Object>(services.values())) {
			start(service);
		}
	}

	/** Disposes the started services, last started first. */
	public void disposeRegistry() throws ServiceException {
		for (int i = started.size() - 1; i >= 0; i--) {
			if (started.get(i) instanceof IService) {
				((IService) started.get(i)).disposeService();
			}
		}
		started.clear();
	}

	private void start(Object service) throws ServiceException {
		if (!started.contains(service)) {
			started.add(service);
			if (service instanceof IService) {
				((IService) service).init(this);
				((IService) service).startService();
			}
		}
	}

	@Override
	public boolean isAdapterForType(Object type) {
		return type == ServicesRegistry.class;
	}

	/** The registry that a resource set was added to, or null. */
	public static ServicesRegistry of(Notifier resourceSet) {
		for (Object adapter : resourceSet.eAdapters()) {
			if (adapter instanceof ServicesRegistry) {
				return (ServicesRegistry) adapter;
			}
		}
		return null;
	}
}
