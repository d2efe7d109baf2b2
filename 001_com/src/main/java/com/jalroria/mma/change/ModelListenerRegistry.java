package com.jalroria.mma.change;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Keeps one registry per editing domain in a static map. Each registry owns four listeners that
 * are added to and removed from that domain together.
 */
public class ModelListenerRegistry {

	/**
	 * Listener to interpret the changes on the model
	 */
	private final ResourceSetListener[] listeners;

	/**
	 * Map of the relations of models and their registries
	 */
	private static final Map registries = new HashMap();

	/**
	 * The {@link TransactionalEditingDomain} is a source for all the 
	 * possible changes of model elements.
	 * 
	 */
	private final TransactionalEditingDomain editingDomain;

	/**
	 * Status of suspension of model listening
	 */
	private static boolean activated = true;

	/**
	 * Constructor to setup a registry for a {@link TransactionalEditingDomain}
	 * delegating to the given listeners.
	 * @param pEditingDomain the editing domain to listen on
	 */
	private ModelListenerRegistry(final TransactionalEditingDomain pEditingDomain) {
		// start adds the listeners in this array order, and stop removes them in the same order.
		this.listeners = new ResourceSetListener[4];
		this.listeners[0] = new ModelLoadListener();
		this.listeners[1] = new ModelChangeListener();
		this.listeners[2] = new ModificationValidator();
		this.listeners[3] = new ModelUnloadListener();
		// The registry puts itself into the map, so later install calls for the same domain find
		// it.
		registries.put(pEditingDomain, this);
		this.editingDomain = pEditingDomain;
	}

	/**
	 * Tell the ModelListenerRegistry to process notifications regarding
	 * changes of model elements from now on.
	 */
	private void start() {
		for (ResourceSetListener listener : this.listeners) {
			this.editingDomain.addResourceSetListener(listener);
		}
	}

	/**
	 * Tell the ModelListenerRegistry to stop processing notifications regarding
	 * changes of model elements from now on.
	 */
	private void stop() {
		for (ResourceSetListener listener : this.listeners) {
			this.editingDomain.removeResourceSetListener(listener);
		}
	}

	/**
	 * The flag is static, so suspending it stops ModelChangeListener for every editing domain at
	 * once.
	 */
	public static void setActivated(boolean pActivated) {
		activated = pActivated;
	}

	/**
	 * @return if activated, or false if suspended temporarily
	 */
	public static boolean isActivated() {
		return activated;
	}

	/**
	 * Tell the Registry to process notifications from the given {@link TransactionalEditingDomain}.
	 *
	 * @param pEditingDomain the {@link TransactionalEditingDomain} from which this Registry
	 *  shall process events from.
	 */
	public static void install(TransactionalEditingDomain pEditingDomain) {
		ModelListenerRegistry registry = (ModelListenerRegistry) registries.get(pEditingDomain);
		if (registry == null) {
			registry = new ModelListenerRegistry(pEditingDomain);
		}
		// start runs on every call, even for a domain that is already installed.
		registry.start();
	}

	public static void uninstall(TransactionalEditingDomain pEditingDomain) {
		final ModelListenerRegistry registry = (ModelListenerRegistry) registries.remove(pEditingDomain);
		// The map entry is removed, so a later install creates new listener instances.
		if (registry != null) {
			registry.stop();
		}
	}
}
