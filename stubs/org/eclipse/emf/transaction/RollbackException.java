/*
 * Stand-in for EMF Transaction (org.eclipse.emf.transaction), which is served only as 1.1.0 of 2007,
 * without generics. Small working replacement: the members this project calls.
 */
package org.eclipse.emf.transaction;

import org.eclipse.core.runtime.IStatus;

/** Thrown by a pre-commit listener to undo the whole transaction. */
public class RollbackException extends Exception {
	private static final long serialVersionUID = 1L;
	private final IStatus status;

	public RollbackException(IStatus status) {
		super(status.getMessage(), status.getException());
		this.status = status;
	}

	public IStatus getStatus() {
		return status;
	}
}
