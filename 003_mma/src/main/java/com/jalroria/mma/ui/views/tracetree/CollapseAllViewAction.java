/*
 * Toolbar action that collapses the whole trace tree; run reads the view's traceContent when it
 * fires, so it acts on whichever panel is showing at that moment.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class CollapseAllViewAction extends Action {
    final TraceTreeView view;

    public CollapseAllViewAction(TraceTreeView view) {
        this.view = view;
        setImageDescriptor(Icons.COLLAPSE_ALL.getImageDescriptor());
        setToolTipText("Collapse All");
    }

    @Override
    public void run() {
        view.traceContent.collapseAll();
    }
}
