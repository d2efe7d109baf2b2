package com.jalroria.mma.change;

import com.jalroria.mma.engine.binding.ActivationManager;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;

/**
 * EMF Transaction listener for unload of models.
 */
public class ModelUnloadListener implements ResourceSetListener {

	/**
	 * Filter that only lets resource unload notifications through.
	 */
	public NotificationFilter getFilter() {
		return NotificationFilter.RESOURCE_UNLOADED;
	}

	public boolean isAggregatePrecommitListener() {
		return true;
	}

	public boolean isPostcommitOnly() {
		return true;
	}

	public boolean isPrecommitOnly() {
		return false;
	}

	/**
	 * Post-commit listener for resource change events. Deactivates the
	 * elements of unloaded resources.
	 */
	public void resourceSetChanged(ResourceSetChangeEvent event) {

		// Skipped entirely while the registry is deactivated or the filter rejects this event.
		if (!ModelListenerRegistry.isActivated() || !ReactFilter.allowsReaction(event)){
			return;
		}

		for (Notification notification : event.getNotifications()) {
			Object notifier = notification.getNotifier();

			// Any notification from a resource is treated as an unload. Only the filter in
			// getFilter limits these to unload events.
			if (notifier instanceof Resource) {
				// A resource was unloaded.
				Resource resource = (Resource) notifier;
				// Only top-level contents are deactivated here. Nested elements are not visited.
				for (Object object : resource.getContents()) {
					if (object instanceof EModelElement) {
						EModelElement modelElement = (EModelElement) object;
						ActivationManager.getDefaultManager().tryDeactivate(
								modelElement);
					}
				}
			}
		}
	}

	public Command transactionAboutToCommit(ResourceSetChangeEvent event) {
		// No pre-commit action.
		return null;
	}
}
