/*
 * Toolbar action that, after confirmation, inactivates every activation in the editing domain
 * shown by the view. It then sets its own enabled state from the number of table rows.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;

/**
 * The inactivate all action for the activation table.
 */
class InactivateAllAction extends Action {
    final ActivationTableView view;

    public InactivateAllAction(ActivationTableView view, IToolBarManager tbm) {
        super("Inactivate all activations", Icons.INACTIVATE.getImageDescriptor());
        this.view = view;
        this.setId("com.jalroria.mma.activation.inactivate.all");
        tbm.add(this);
    }

    @Override
    public void run() {
        // This count covers all domains and is compared below with the loaded-domain count. With 5
        // in total and 3 loaded, the 3 are deactivated one by one; with 5 and 5, the manager is
        // reset in one call.
        int count = ActivationManager.getInstance().getAllActivations().size();
        final Set activations = view.getActivationsInLoadedDomains();
        // The singular wording is used only when exactly one activation is concerned.
        if (CommonUi.confirm("Confirm Inactivation", activations.size() == 1 ? "Inactivate the current activation."
                : "Inactivate all " + activations.size() + " current activations.")) {
            if (count != activations.size()) {
                for (Iterator iterator = activations.iterator(); iterator.hasNext();) {
                    ActivationTracker activation = (ActivationTracker) iterator.next();
                    ActivationManager.getInstance().deactivateActivation(activation);
                }
            }
            else {
                ActivationManager.getInstance().reset();
            }
            updateEnabled();
        }
    }

    /**
     * Updates the enabled state of this action from the table contents.
     */
    void updateEnabled() {
        // The action is disabled when the table shows no rows; a disposed table leaves the state
        // unchanged.
        if (!view.tableViewer.getTable().isDisposed()) {
            setEnabled(view.tableViewer.getTable().getItemCount() != 0);
        }
    }
}
