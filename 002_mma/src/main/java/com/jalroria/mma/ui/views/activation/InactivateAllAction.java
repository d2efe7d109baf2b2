/*
 * Toolbar action that inactivates every activation in the view's current domains after a
 * confirmation. It suspends per-event refreshes through view.refreshEnabled and chooses between a
 * per-element inactivation and ActivationManager.deactivateAll. It then refreshes the table once
 * and updates the action states.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.ui.common.ActivationHelper;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.Action;

/**
 * An <code>Action</code> for inactivating all activations shown in the view.
 */
class InactivateAllAction extends Action {
    final ActivationTableView view;

    /**
     * Standard constructor.
     * 
     * @param view
     *            parent activation view
     */
    public InactivateAllAction(ActivationTableView view) {
        super("Inactivate all Activations", Icons.stopIcon.getImageDescriptor());
        this.view = view;

        setId("com.jalroria.mma.activation.inactivate.all"); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // The global count is compared with the domain subset to tell whether the view covers
        // every activation.
        int activationCount = ActivationManager.getInstance().getAllActivations().size();
        Set activationsInDomain = view.getActivationsInDomains();

        // The message uses the singular wording only when exactly one activation is in the domain.
        boolean doInactivate = CommonUi.confirm("Confirm Inactivation",
                activationsInDomain.size() == 1 ? "Inactivate the current activation." : "Inactivate all " + activationsInDomain.size() + " current activations.");

        if (doInactivate) {
            view.refreshEnabled = false;

            // Equal counts mean every activation is in the domain, so deactivateAll is used.
            // Otherwise only the subset's elements go to ActivationHelper.inactivate; for example,
            // 5 activations in total with 3 in the domain inactivates those 3 elements.
            if (activationCount != activationsInDomain.size()) {
                Set selection = new HashSet();

                for (Object rawActivation : activationsInDomain) {
                    ActivationTracker activation = (ActivationTracker) rawActivation;
                    selection.add(activation.getElement());
                }

                ActivationHelper.inactivate(view.tableViewer.getTable().getShell(),
                        selection);
            } else {
                ActivationManager.getInstance().deactivateAll();
            }

            view.refreshEnabled = true;
            view.tableViewer.refresh();
            view.updateActions();
        }
    }

    /**
     * Enabled only while the table shows at least one row; filtered-out activations do not count.
     */
    void updateEnabled() {
        if (!view.tableViewer.getTable().isDisposed()) {
            setEnabled(view.tableViewer.getTable().getItemCount() != 0);
        }
    }
}
