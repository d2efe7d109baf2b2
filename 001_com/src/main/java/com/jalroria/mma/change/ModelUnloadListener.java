package com.jalroria.mma.change;

import com.jalroria.mma.engine.binding.ActivationManager;

import java.util.Collections;
import java.util.List;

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
	 * Filter that only lets changes of a resource's contents through: an unload clears them before
	 * it tells that the resource is unloaded, so its roots are known only from their removal.
	 */
	public NotificationFilter getFilter() {
		return new NotificationFilter() {
			public boolean matches(Notification notification) {
				return notification.getNotifier() instanceof Resource
						&& notification.getFeatureID(Resource.class) == Resource.RESOURCE__CONTENTS;
			}
		};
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

			// Roots taken out of a resource that is no longer loaded were taken out by its unload.
			if (notifier instanceof Resource && !((Resource) notifier).isLoaded()) {
				// A resource was unloaded: the removed roots are the old value, one or a list.
				Object removed = notification.getOldValue();
				// Only top-level contents are deactivated here. Nested elements are not visited.
				for (Object object : removed instanceof List ? (List) removed : Collections.singletonList(removed)) {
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
