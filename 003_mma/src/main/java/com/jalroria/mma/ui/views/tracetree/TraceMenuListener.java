/*
 * Context-menu listener that defers all menu filling to the owner panel's fillContextMenu each
 * time the menu opens.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

class TraceMenuListener implements IMenuListener {
    final TraceTreePanel owner;

    TraceMenuListener(TraceTreePanel traceTreePanel) {
        this.owner = traceTreePanel;
    }

    public void menuAboutToShow(final IMenuManager manager) {
        owner.fillContextMenu(manager);
    }
}
