/*
 * Stand-in for EMF Transaction (org.eclipse.emf.transaction), which is served only as 1.1.0 of 2007,
 * without generics. Small working replacement: the members this project calls.
 */
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.Command;

/** Hears the changes of each transaction: before commit (may add a trigger command or roll back) and after. */
public interface ResourceSetListener {

	NotificationFilter getFilter();

	Command transactionAboutToCommit(ResourceSetChangeEvent event) throws RollbackException;

	void resourceSetChanged(ResourceSetChangeEvent event);

	boolean isAggregatePrecommitListener();

	boolean isPrecommitOnly();

	boolean isPostcommitOnly();
}
