/*
 * Menu listener that hands each about-to-show context menu to its owning panel, which fills in the
 * menu entries every time it opens.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

class ContextMenuListener implements IMenuListener {
    final TraceTreePanel owner;

    ContextMenuListener(final TraceTreePanel owner) {
        this.owner = owner;
    }

    public void menuAboutToShow(IMenuManager menuActionSource) {
        owner.fillContextMenu(menuActionSource);
    }
}
