/*
 * Callback contract for ActivationManager, told when a tracker is activated or inactivated.
 */
package com.jalroria.mma.business.activation;

public interface ActivationListener {
	public void activated(ActivationTracker entry);

	public void inactivated(ActivationTracker entry);
}
