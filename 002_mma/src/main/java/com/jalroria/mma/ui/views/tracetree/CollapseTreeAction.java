/*
 * Toolbar action labelled "Collapse All" that collapses every item of its trace tree view's
 * traceContent, keeping a reference to the view it was built for.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class CollapseTreeAction extends Action {
    final TraceTreeView view;

    public CollapseTreeAction(TraceTreeView view) {
        super("Collapse All", Icons.collapseAllIcon.getImageDescriptor());
        this.view = view;

        setToolTipText("Collapse the tree");
    }

    /**
     * Collapses the whole view tree, not a single item.
     */
    public void run() {
        view.traceContent.collapseAll();
    }
}
