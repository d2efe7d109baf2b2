/*
 * A menu action that, when run, asks the default ActivationManager to try to deactivate the one
 * element it was built for.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.engine.binding.ActivationManager;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class InactivateElementAction extends Action
{
  final ActivationMenu owner;
  private final EModelElement element;

  /**
   * Text, image and enabled state are set by the creating menu, not here.
   */
  InactivateElementAction(ActivationMenu activationMenu, EModelElement ecoreElement) {
    this.owner = activationMenu;
    this.element = ecoreElement;
  }

  @Override
  public void run()
  {
    ActivationManager.getDefaultManager().tryDeactivate(this.element);
  }

}
