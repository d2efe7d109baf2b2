/*
 * Action that deactivates each element of a set, with one deactivateFor call per element on the
 * shared ActivationManager. ActivationMenu passes only the selected elements that already have
 * activation info, and disables the action when that set is empty.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.business.activation.ActivationManager;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Inactivates the <code>elements</code> if they were activated.
 * 
 */
class InactivateElementsAction extends Action {

    final ActivationMenu owner;
    private final Set elements;

    InactivateElementsAction(ActivationMenu activationMenu, Set elements) {
        super();
        owner = activationMenu;
        // The set is kept by reference, so its contents at run time decide what is deactivated.
        this.elements = elements;
    }

    @Override
    public void run() {
        for (Iterator i = elements.iterator(); i.hasNext();) {
            EModelElement element = (EModelElement) i.next();
            ActivationManager.getInstance().deactivateFor(element);
        }
    }
}
