/*
 * Action that deactivates a single element through the shared ActivationManager. ActivationMenu
 * creates it for a single selection and enables it only when the element has an activation.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.business.activation.ActivationManager;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Inactivates the <code>element</code> if it was activated.
 * 
 */
class InactivateElementAction extends Action {

    final ActivationMenu owner;
    private final EModelElement modelElement;

    InactivateElementAction(ActivationMenu activationMenu, EModelElement modelElement) {
        super();
        owner = activationMenu;
        this.modelElement = modelElement;
    }

    @Override
    public void run() {
        // The manager decides what deactivation means for this element; the action itself keeps no
        // state beyond the element.
        ActivationManager.getInstance().deactivateFor(modelElement);
    }
}
