package com.jalroria.mma.activation;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

/**
 * Written from its caller (AbstractActivation.parse): runs an activation under the editing
 * domain's exclusive access with model-access transactions bypassed (as 003's ActivationRunnable).
 */
class ActivationRunner implements Runnable {

	private final AbstractActivation activation;

	ActivationRunner(AbstractActivation activation) {
		this.activation = activation;
	}

	public void run() {
		ModelElementAccess.setBypassTransactions(true);
		try {
			activation.runActivation();
		} finally {
			ModelElementAccess.setBypassTransactions(false);
		}
	}
}
