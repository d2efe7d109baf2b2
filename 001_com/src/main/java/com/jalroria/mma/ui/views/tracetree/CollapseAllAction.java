/*
 * Toolbar action that collapses every node of the trace tree shown by the owning view, using the
 * registry's collapse-all icon and a fixed tooltip.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;

final class CollapseAllAction extends Action {

    final TraceTreeView treeView;

    public CollapseAllAction(final TraceTreeView treeView) {
        this.treeView = treeView;
        setImageDescriptor(ImageRegistry.getInstance().collapseAllImage.getImageDescriptor());
        setToolTipText("Collapse All");
    }

    public void run() {
        treeView.traceTree.collapseAll();
    }
}
