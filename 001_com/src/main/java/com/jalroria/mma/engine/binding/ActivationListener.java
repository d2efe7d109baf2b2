/*
 * Callback for activations being registered with or dropped by ActivationManager.
 */
package com.jalroria.mma.engine.binding;

public interface ActivationListener
{

  public abstract void activated(Activation activation);

  public abstract void inactivated(Activation activation);
}
