/*
 * Holds an opened resource, its possibly unresolved metamodel and the library flag so
 * ActivationPrompt.autoActivate can post them with asyncExec; running it calls
 * ActivationPrompt.activate with them.
 */
package com.jalroria.mma.business.rules;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Performs activation of an opened resource asynchronously.
 */

class DeferredActivation implements Runnable {

  private final EModelElement opened;

  private final EModelElement metamodel;

  private final boolean library;

  DeferredActivation(EModelElement resource, EModelElement maybeProxy, boolean library) {
    this.opened = resource;
    this.metamodel = maybeProxy;
    this.library = library;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    ActivationPrompt.activate(opened, metamodel, library);
  }
}
