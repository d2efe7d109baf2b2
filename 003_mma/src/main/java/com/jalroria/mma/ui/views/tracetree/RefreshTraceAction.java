/*
 * Toolbar action that rebuilds the current trace from scratch. It resets the panel's existing
 * TraceTree and shows it again for the same element.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class RefreshTraceAction extends Action {
    final TraceTreeView view;

    public RefreshTraceAction(TraceTreeView view) {
        this.view = view;
        setImageDescriptor(Icons.REFRESH.getImageDescriptor());
        setToolTipText("Refresh");
    }

    @Override
    public void run() {
//      force a complete rebuild
        TraceTree tree = view.traceContent.getInput();
        // reset is called before showTraceContent, so the new panel starts from the cleared tree
        // state instead of the old one.
        tree.reset();
        view.showTraceContent(view.traceContent.getElement(), tree);
    }
}
