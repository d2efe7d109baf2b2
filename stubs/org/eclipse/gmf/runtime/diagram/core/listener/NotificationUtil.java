/* Stand-in for the GMF runtime's NotificationUtil (org.eclipse.gmf.runtime.diagram.core), which no
 * registry serves: the one call this project makes, finding the objects a transaction deleted. */
package org.eclipse.gmf.runtime.diagram.core.listener;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;

public final class NotificationUtil {

	private NotificationUtil() {
	}

	/**
	 * The objects that the event's changes took out of their container and that no container or
	 * resource holds any more.
	 */
	public static Set getDeletedObjects(ResourceSetChangeEvent event) {
		Set deleted = new LinkedHashSet();
		for (Notification notification : event.getNotifications()) {
			Object feature = notification.getFeature();
			if (!(feature instanceof EReference) || !((EReference) feature).isContainment()) {
				continue;
			}
			switch (notification.getEventType()) {
			case Notification.REMOVE:
			case Notification.SET:
			case Notification.UNSET:
				addIfDetached(deleted, notification.getOldValue());
				break;
			case Notification.REMOVE_MANY:
				if (notification.getOldValue() instanceof Collection) {
					for (Object old : (Collection) notification.getOldValue()) {
						addIfDetached(deleted, old);
					}
				}
				break;
			default:
				break;
			}
		}
		return deleted;
	}

	private static void addIfDetached(Set deleted, Object old) {
		if (old instanceof EObject && ((EObject) old).eContainer() == null && ((EObject) old).eResource() == null) {
			deleted.add(old);
		}
	}
}
