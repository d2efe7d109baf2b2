/*
 * Toolbar action that expands the whole trace tree; run reads the view's traceContent when it
 * fires, so it acts on the panel currently shown.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class ExpandAllViewAction extends Action {
    final TraceTreeView view;

    public ExpandAllViewAction(TraceTreeView view) {
        this.view = view;
        setImageDescriptor(Icons.EXPAND_ALL.getImageDescriptor());
        setToolTipText("Expand All");
    }

    @Override
    public void run() {
        view.traceContent.expandAll();
    }
}
