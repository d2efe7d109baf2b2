/*
 * Rebuilds the view's trace content. The current input is reset and then handed back to
 * showTraceContent with the current element, so the same input object is reused instead of being
 * replaced.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class RefreshTreeAction extends Action {
    final TraceTreeView view;

    public RefreshTreeAction(TraceTreeView view) {
        super("Refresh", Icons.refreshIcon.getImageDescriptor());
        this.view = view;

        setToolTipText("Refresh the content in the view");
    }

    public void run() {
        final TraceTree backup = view.traceContent.getInput();
        backup.reset();
        view.showTraceContent(view.traceContent.getElement(), backup);
    }
}
