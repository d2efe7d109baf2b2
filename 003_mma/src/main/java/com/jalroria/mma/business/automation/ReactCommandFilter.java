package com.jalroria.mma.business.automation;

import com.jalroria.mma.api.IReactCommand;

import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.impl.EMFCommandTransaction;

/**
 * Provides a filter to let transactions pass that has a command
 * with is allowed to trigger a reaction.
 */
class ReactCommandFilter {
	
	/**
	 * Checks if the transaction's command is allowed to trigger a reaction
	 * or not. 
	 */
	static boolean shouldReact(ResourceSetChangeEvent event) {
		if (event.getTransaction() instanceof EMFCommandTransaction) {
			EMFCommandTransaction emfTrans = (EMFCommandTransaction) event.getTransaction();
			if (emfTrans.getCommand() instanceof IReactCommand) {
				// A reacting command decides for itself whether its changes trigger a reaction.
				return ((IReactCommand) emfTrans.getCommand()).react();
			}
		}
		// Transactions without an EMF command, or with another command type, always react.
		return true;
	}

}
