/*
 * Computes a stereotype's qualified name as profile name, "::", stereotype name (profile P with
 * stereotype S gives P::S) and stores it as the runnable's result.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.transaction.RunnableWithResult;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Runnable that obtains the qualified stereotype name. 
 */
class StereotypeQualifiedName extends RunnableWithResult.Impl {
	private final Stereotype stereotype;
	
	StereotypeQualifiedName(Stereotype st) {
		stereotype = st;
	}
	
	@Override
	public void run() {
		setResult(stereotype.getProfile().getName() + "::" + stereotype.getName());
	}
}
