/*
 * Stand-in for EMF Transaction (org.eclipse.emf.transaction), which is served only as 1.1.0 of 2007,
 * without generics. Small working replacement: the members this project calls.
 */
package org.eclipse.emf.transaction.impl;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.Transaction;

/** The write transaction in which a command runs on the domain's command stack. */
public class EMFCommandTransaction implements Transaction {
	private final Command command;

	public EMFCommandTransaction(Command command) {
		this.command = command;
	}

	public Command getCommand() {
		return command;
	}
}
