package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.transaction.RunnableWithResult;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Runnable that obtains the key name of a stereotype. 
 */
class StereotypeKeyName extends RunnableWithResult.Impl {
	private final Stereotype stereotype;
	
	StereotypeKeyName(Stereotype st) {
		stereotype = st;
	}
	
	@Override
	public void run() {
		// Joins the names with underscores, e.g. profile "P" and stereotype "S" give
		// "stereotype_P_S".
		setResult("stereotype_" + stereotype.getProfile().getName() + "_" + stereotype.getName());
	}
}
