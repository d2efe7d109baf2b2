package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.transaction.RunnableWithResult;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Computes the qualified name of a stereotype.
 */
class GetQualifiedStereotypeNameRunnable extends RunnableWithResult.Impl {

	private final Stereotype stereotype;

	/**
	 * Constructor for <code>GetQualifiedStereotypeNameRunnable</code>.<br>
	 * 
	 * @param stereotype
	 *            the stereotype for which the name is retrieved.
	 */
	GetQualifiedStereotypeNameRunnable(Stereotype stereotype) {
		this.stereotype = stereotype;
	}

	/*
	 * @see org.eclipse.emf.transaction.RunnableWithResult.Impl#run()
	 */
	@Override
	public void run() {
		// The stereotype must belong to a profile. Example: profile Core and stereotype Entity
		// give Core::Entity.
		setResult(this.stereotype.getProfile().getName() + "::" + this.stereotype.getName()); //$NON-NLS-1$
	}
}
