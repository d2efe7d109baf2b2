/*
 * Menu action that selects one model element in the tool's explorer view; its label names the mark
 * kind and the explorer view, both read when the action is built.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.DialogUtils;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Navigates to the related element in the explorer view.
 */
class NavigateAction extends Action {

    private final EModelElement element;

    NavigateAction(MarkKind kind, EModelElement element) {
        super();
        this.element = element;
        setImageDescriptor(DialogUtils.getNavigateIcon().getImageDescriptor());
        setText("Navigate to " + kind.getLabel() + " in " + ToolAccessRegistry.getUIAccess().getExplorerViewName());
        setToolTipText("");
    }

    @Override
    public void run() {
        // A null element leaves the action enabled, but running it does nothing.
        if (element != null) {
            ToolAccessRegistry.getUIAccess().selectItemInExplorer(element);
        }
    }
}
