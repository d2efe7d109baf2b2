package com.jalroria.mma.business.automation;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Main class of the automation. Keeps one automater with its listeners
 * for each editing domain.
 */
public class Automater {

	// Indicates whether the automation is enabled
	private static boolean enabled = true;
	// Stores the automaters assigned to domains
	private static final Map instances = new HashMap();
	
	// Fields of the automater
	private final ResourceSetListener[] listeners = new ResourceSetListener[4];
	private final TransactionalEditingDomain domain;
	
	/**
	 * Creates a new automater for the specified domain and creates its listeners.
	 */
	private Automater(TransactionalEditingDomain domain) {
		listeners[0] = new PluginModelListener();
		listeners[1] = new ModelChangeListener();
		listeners[2] = new ModelChangeValidator();
		listeners[3] = new ResourceUnloadListener();
		// The automater registers itself here, so later install calls for the same domain reuse it
		// and its four listener objects.
		instances.put(domain, this);
		this.domain = domain;
	}
	
	/**
	 * Attaches all listeners of the automater to the domain.
	 */
	private void attachListeners() {
		for (ResourceSetListener listener : listeners) {
			domain.addResourceSetListener(listener);
		}
	}
	
	/**
	 * Detaches all listeners of the automater from the domain.
	 */
	private void stop() {
		for (ResourceSetListener listener : listeners) {
			domain.removeResourceSetListener(listener);
		}
	}
	
	/**
	 * The flag is static and shared by the automaters of all domains.
	 */
	public static void setEnabled(boolean value) {
		enabled = value;
	}
	
	/**
	 * Queries if the automation is enabled.
	 */
	static boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Installs the automation on the domain.
	 * For all installed domains a specific automater instance is created.
	 */
	public static void install(TransactionalEditingDomain domain) {
		Automater automater = (Automater) instances.get(domain);
		if (automater == null) {
			automater = new Automater(domain);
		}
		automater.attachListeners();
	}

	/**
	 * Removes the automation from the specified domain.
	 */
	public static void uninstall(TransactionalEditingDomain domain) {
		Automater automater = (Automater) instances.remove(domain);
		if (automater != null) {
			// The automater leaves the map, so a later install creates new listeners.
			automater.stop();
		}
	}
	
}
