/*
 * Context menu action that inactivates the elements selected in the activation table. It then
 * refreshes the enabled state of the view's inactivate-all action.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.business.activation.ActivationManager;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * The inactivate selection action for the activation table.
 */
class InactivateSelectionAction extends Action {
    final ActivationTableView view;

    private final Set selectedElements;

    InactivateSelectionAction(ActivationTableView view, Set selectedElements) {
        super();
        this.view = view;
        this.selectedElements = selectedElements;
    }

    @Override
    public void run() {
        // Only the counts are compared. With 4 activations and 2 selected elements, each element
        // is deactivated separately; selecting as many elements as there are activations resets
        // the manager completely.
        if (ActivationManager.getInstance().getAllActivations().size() != selectedElements.size()) {
            for (Iterator iterator = selectedElements.iterator(); iterator.hasNext();) {
                EModelElement element = (EModelElement) iterator.next();
                ActivationManager.getInstance().deactivateFor(element);
            }
        }
        else {
            ActivationManager.getInstance().reset();
        }
        view.inactivateAllAction.updateEnabled();
    }
}
