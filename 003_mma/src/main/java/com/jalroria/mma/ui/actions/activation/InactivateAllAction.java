/*
 * Action that resets the shared ActivationManager singleton when run; ActivationMenu creates it as
 * the Inactivate All entry and sets its text, icon and enablement.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.business.activation.ActivationManager;

import org.eclipse.jface.action.Action;

class InactivateAllAction extends Action {

    final ActivationMenu owner;

    InactivateAllAction(ActivationMenu activationMenu) {
        super();
        owner = activationMenu;
    }

    @Override
    public void run() {
        ActivationManager.getInstance().reset();
    }
}
