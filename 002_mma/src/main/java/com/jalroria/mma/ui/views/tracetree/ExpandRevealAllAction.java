/*
 * Toolbar action that expands every node of the view's trace content when run, keeping no state
 * beyond its view reference.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class ExpandRevealAllAction extends Action {
    final TraceTreeView view;

    public ExpandRevealAllAction(TraceTreeView view) {
        super("Expand All", Icons.expandAllIcon.getImageDescriptor());
        this.view = view;

        setToolTipText("Expand to reveal the complete tree");
    }

    public void run() {
        view.traceContent.expandAll();
    }
}
