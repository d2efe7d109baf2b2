/*
 * Toolbar pulldown counterpart of InactivateElementAction without an owning menu: running it asks
 * the shared ActivationManager to deactivate the element given at construction.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.business.activation.ActivationManager;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Inactivates the <code>element</code> if it was activated.
 * 
 */
class InactivateSelectionAction extends Action {

    private final EModelElement element;

    InactivateSelectionAction(EModelElement element) {
        super();
        this.element = element;
    }

    @Override
    public void run() {
        ActivationManager.getInstance().deactivateFor(element);
    }
}
