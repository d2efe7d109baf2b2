/*
 * Stand-in for Papyrus (org.eclipse.papyrus.views.modelexplorer.handler.DeleteCommandHandler), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.views.modelexplorer.handler;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.Element;

/** Deletes model objects from the model explorer. */
public class DeleteCommandHandler {

	/**
	 * A command of the objects' editing domain that deletes them (UML elements with their
	 * relationships); unexecutable when they are in no editing domain.
	 */
	public static Command buildDeleteCommand(Collection<EObject> objects) {
		final Collection<EObject> toDelete = new ArrayList<EObject>(objects);
		TransactionalEditingDomain domain = toDelete.isEmpty() ? null : TransactionUtil.getEditingDomain(toDelete.iterator().next());
		if (domain == null) {
			return UnexecutableCommand.INSTANCE;
		}
		return new RecordingCommand(domain, "Delete", "") {
			@Override
			protected void doExecute() {
				for (EObject eObject : toDelete) {
					if (eObject instanceof Element) {
						((Element) eObject).destroy();
					} else {
						EcoreUtil.delete(eObject, true);
					}
				}
			}
		};
	}
}
