/*
 * Stand-in for EMF Transaction (org.eclipse.emf.transaction), which is served only as 1.1.0 of 2007,
 * without generics. Small working replacement: the members this project calls.
 */
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.resource.Resource;

/** Chooses the notifications that a ResourceSetListener hears. */
public abstract class NotificationFilter {

	/** Every notification that is not a touch. */
	public static final NotificationFilter NOT_TOUCH = new NotificationFilter() {
		public boolean matches(Notification notification) {
			return !notification.isTouch();
		}
	};

	/** A resource that became loaded. */
	public static final NotificationFilter RESOURCE_LOADED = new NotificationFilter() {
		public boolean matches(Notification notification) {
			return isLoadedChange(notification) && notification.getNewBooleanValue();
		}
	};

	/** A resource that became unloaded. */
	public static final NotificationFilter RESOURCE_UNLOADED = new NotificationFilter() {
		public boolean matches(Notification notification) {
			return isLoadedChange(notification) && !notification.getNewBooleanValue();
		}
	};

	public abstract boolean matches(Notification notification);

	static boolean isLoadedChange(Notification notification) {
		return notification.getNotifier() instanceof Resource
				&& notification.getFeatureID(Resource.class) == Resource.RESOURCE__IS_LOADED
				&& notification.getOldBooleanValue() != notification.getNewBooleanValue();
	}
}
