/*
 * Reports each top-level UML package of a freshly loaded resource to PapyrusService.modelLoaded,
 * together with that resource's URI. The filter limits notifications to resource loads. No
 * pre-commit command is added, and events are skipped when their transaction ran a command that is
 * marked not to react.
 */
package com.jalroria.mma.papyrus;

import com.jalroria.mma.api.IReactCommand;

import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.impl.EMFCommandTransaction;

/** Model resource loaded listener, notifies the service of the packages in loaded resources */
final class ModelResourceLoadedListener implements ResourceSetListener {

	@Override
	public Command transactionAboutToCommit(ResourceSetChangeEvent event) throws RollbackException {
		// Adds no trigger command, so commits go ahead unchanged.
		return null;
	}

	@Override
	public void resourceSetChanged(ResourceSetChangeEvent event) {
		if (!isValidationEvent(event)) {
			return;
		}
		
		List<Notification> notifications = event.getNotifications();
		for (Notification notification : notifications) {
			// Notifications from other notifiers are ignored. A resource with two top-level
			// packages reports both.
			if(notification.getNotifier() instanceof ResourceImpl){
				ResourceImpl resource = (ResourceImpl)notification.getNotifier();

		        List objects = resource.getContents();
		        for (Object eObject : objects) {
			        if (eObject instanceof org.eclipse.uml2.uml.Package) {
			        	PapyrusService.modelLoaded(((org.eclipse.uml2.uml.Package) eObject), resource.getURI());
			        }		        	
		        }
			}
		}		
	}

	@Override
	public boolean isPrecommitOnly() {
		// With both flags false, the listener receives pre- and post-commit phases; its pre-commit
		// hook does nothing.
		return false;
	}

	@Override
	public boolean isPostcommitOnly() {
		return false;
	}

	@Override
	public boolean isAggregatePrecommitListener() {
		return false;
	}

	@Override
	public NotificationFilter getFilter() {
		return NotificationFilter.RESOURCE_LOADED;
	}
	
	/** Checks if the event should be validated */
	static boolean isValidationEvent(ResourceSetChangeEvent event) {
		// validate unless a command that does not react caused this event
		if (event.getTransaction() instanceof EMFCommandTransaction) {
			EMFCommandTransaction commandTransaction = (EMFCommandTransaction) event.getTransaction();
			// Only command transactions can be exempted: an IReactCommand whose react() is false
			// suppresses handling. Every other transaction is handled.
			if (commandTransaction.getCommand() instanceof IReactCommand && !((IReactCommand)commandTransaction.getCommand()).react()) {
				return false;
			}
		}
		return true;
	}
}
