/*
 * Toolbar action, marked only by an icon and a tooltip and given no text, that expands all of the
 * trace view's content.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.action.Action;

import com.jalroria.mma.ui.common.ImageRegistry;

final class ExpandAllAction2 extends Action {
    final TraceTreeView view;

    public ExpandAllAction2(TraceTreeView view) {
        this.view = view;
        setImageDescriptor(ImageRegistry.getInstance().EXPAND_ALL_ICON.getImageDescriptor());
        setToolTipText("Expand All");
    }

    public void run() {
        view.traceContent.expandAll();
    }
}
