package com.jalroria.mma.business.automation;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;

import com.jalroria.mma.business.activation.ActivationManager;

/**
 * After commit, deactivates every model element at the root of an unloaded resource, but only
 * while Automater is enabled.
 */
class ResourceUnloadListener implements ResourceSetListener {
	public NotificationFilter getFilter() {
		// Changes of a resource's contents: an unload clears them before it tells that the
		// resource is unloaded, so its roots are known only from their removal.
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
		// Postcommit only, so transactionAboutToCommit is never relied on.
		return true;
	}

	public boolean isPrecommitOnly() {
		return false;
	}

	public void resourceSetChanged(ResourceSetChangeEvent event) {
		if (Automater.isEnabled() && ReactCommandFilter.shouldReact(event)) {
			for (Notification n : event.getNotifications()) {
				Object notifier = n.getNotifier();
				// Roots taken out of a resource that is no longer loaded were taken out by its unload:
				// the old value, one or a list.
				if (notifier instanceof Resource && !((Resource) notifier).isLoaded()) {
					Object removed = n.getOldValue();
					for (Object res : removed instanceof List ? (List) removed : Collections.singletonList(removed)) {
						if (res instanceof EModelElement) {
							EModelElement resource = (EModelElement) res;
							ActivationManager.getInstance().deactivateFor(resource);
						}
					}
				}
			}
		}
	}

	public Command transactionAboutToCommit(ResourceSetChangeEvent event) {
		return null;
	}
}
