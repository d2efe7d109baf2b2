/*
 * Stand-in for EMF Transaction (org.eclipse.emf.transaction), which is served only as 1.1.0 of 2007,
 * without generics. Small working replacement: the members this project calls.
 */
package org.eclipse.emf.transaction;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;

/**
 * An editing domain whose command stack runs each command in a write transaction, and whose
 * listeners hear what each transaction changed.
 */
public interface TransactionalEditingDomain extends EditingDomain {

	/** Runs the runnable exclusively of all other transactions; returns its result if it has one. */
	Object runExclusive(Runnable read) throws InterruptedException;

	void addResourceSetListener(ResourceSetListener listener);

	void removeResourceSetListener(ResourceSetListener listener);

	/** Makes editing domains (the host program creates its domain through this). */
	class Factory {
		public static final Factory INSTANCE = new Factory();

		public TransactionalEditingDomain createEditingDomain() {
			return createEditingDomain(new ResourceSetImpl());
		}

		public TransactionalEditingDomain createEditingDomain(ResourceSet resourceSet) {
			return new TransactionalEditingDomainImpl(resourceSet);
		}
	}
}
