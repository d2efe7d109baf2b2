package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.business.activation.ActivationManager;

import org.eclipse.jface.action.Action;

/**
 * Ownerless reset action for the toolbar pulldown; running it calls reset() on the shared
 * ActivationManager.
 */
class InactivateAllMenuAction extends Action {

    InactivateAllMenuAction() {
    }

    @Override
    public void run() {
        ActivationManager.getInstance().reset();
    }
}
