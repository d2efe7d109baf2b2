package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * This is the double click action that selects the clicked element in the explorer view.
 */
class SelectInExplorerAction extends Action {
    final ActivationTableView view;

    SelectInExplorerAction(ActivationTableView view) {
        super();
        this.view = view;
    }

    @Override
    public void run() {
        // Requires a non-empty table selection.
        final EModelElement navTarget = view.getSelectedElement();
        // Unlike selectInExplorerOrWarn, a failed selection is ignored without a message.
        ToolAccessRegistry.getUIAccess().selectItemInExplorer(navTarget);
    }
}
