/*
 * Context-menu action that inactivates the activations selected when the menu was built, then
 * updates the view's action states.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.ui.common.ActivationHelper;

import java.util.Set;

import org.eclipse.jface.action.Action;

/**
 * An <code>Action</code> implementation for deactivating <code>EModelElement</code> entries in the current
 * <code>ActivationTableView</code>.
 */
class InactivateSelectionAction extends Action {
    final ActivationTableView view;

    /**
     * Captured from the ActivationSelection when the menu is built and handed to
     * ActivationHelper.inactivate.
     */
    private final Set selection;

    /**
     * Standard constructor.
     * 
     * @param set
     *            elements for deactivation
     */
    InactivateSelectionAction(ActivationTableView view, Set set) {
        super();
        this.view = view;
        selection = set;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // Only the sizes are compared. When the selection has as many entries as there are
        // activations, deactivateAll runs instead of the per-element path.
        if (ActivationManager.getInstance().getAllActivations().size() == selection.size()) {
            // inactivate all
            ActivationManager.getInstance().deactivateAll();
        } else {
            ActivationHelper.inactivate(view.tableViewer.getTable().getShell(),
                    selection);
        }

        view.updateActions();
    }
}
