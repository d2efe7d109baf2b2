/*
 * Toolbar toggle that flips PropertyTableView.linkToSelection, which selectionChanged checks
 * before reacting to selections in other parts.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

/**
 * Toggles whether to link to the selection in model explorer/diagram.
 *
 */
final class LinkToSelectionAction extends Action {

    final PropertyTableView view;

    public LinkToSelectionAction(PropertyTableView view) {
        super("Link to selection", Icons.linkIcon.getDescriptor());
        this.view = view;
        setToolTipText("Link to selection in " + ToolAccessRegistry.getUIAccess().getExplorerViewName()
            + " and diagram editor");
        setEnabled(true);
    }

    public void run() {
        view.linkToSelection = !view.linkToSelection;
        // The checked state is set from the flag, so the button and the field agree.
        view.linkAction.setChecked(view.linkToSelection);
    }

}
