package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.transaction.RunnableWithResult;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Computes the identifier of a stereotype.
 */
class GetStereotypeIdRunnable extends RunnableWithResult.Impl {

	private final Stereotype stereotype;

	/**
	 * Constructor for <code>GetStereotypeIdRunnable</code>.<br>
	 * 
	 * @param stereotype
	 *            the stereotype for which the identifier is retrieved.
	 */
	GetStereotypeIdRunnable(Stereotype stereotype) {
		this.stereotype = stereotype;
	}

	/*
	 * @see org.eclipse.emf.transaction.RunnableWithResult.Impl#run()
	 */
	@Override
	public void run() {
		// The stereotype must belong to a profile. Example: profile Core and stereotype Entity
		// give stereotype_Core_Entity.
		setResult("stereotype_" + this.stereotype.getProfile().getName() + "_" //$NON-NLS-1$ //$NON-NLS-2$
				+ this.stereotype.getName());
	}
}
