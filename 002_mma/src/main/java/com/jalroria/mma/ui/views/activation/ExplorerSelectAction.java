/*
 * Double-click action of the activation view. DoubleClickListener runs it, and it asks the UI
 * access to reveal the element of the first selected activation in the explorer.
 */
package com.jalroria.mma.ui.views.activation;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Selects the double clicked activation in the corresponding Explorer View.
 */
class ExplorerSelectAction extends Action {
    final ActivationTableView view;

    ExplorerSelectAction(ActivationTableView view) {
        super();
        this.view = view;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        EModelElement onject = view.getSelectedElement();

        // Unlike ActivationTableView.selectInExplorer, this call passes false and ignores the
        // result, so no warning is shown.
        ToolAccessRegistry.getUIAccess().selectItemInExplorer(onject, false);
    }
}
