package com.jalroria.mma.business.automation;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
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
		return NotificationFilter.RESOURCE_UNLOADED;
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
				if (notifier instanceof Resource) {
					EList<EObject> resources = ((Resource) notifier).getContents();
					for (Object res : resources) {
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
