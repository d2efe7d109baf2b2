/*
 * Toggles whether the view follows the selection in the explorer and the diagram editor. The
 * tooltip takes the explorer's name from the tool adapter registry's UI access.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class LinkToSelectionAction extends Action {
    final TraceTreeView view;

    public LinkToSelectionAction(TraceTreeView view) {
        super("Link to Selection", Icons.linkIcon.getImageDescriptor());
        this.view = view;

        setToolTipText("Link to selection in " + ToolAdapterRegistry.getUIAccess().getExplorerViewName() + " and diagram editor");
        setEnabled(true);
    }

    public void run() {
       view.selectionTracking = !view.selectionTracking;
        // The checked mark is set on the view's traceAction so that button stays in step with the
        // flag.
        view.traceAction.setChecked(view.selectionTracking);
    }
}
