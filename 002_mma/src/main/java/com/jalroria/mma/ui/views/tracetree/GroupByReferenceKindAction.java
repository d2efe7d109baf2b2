/*
 * Toolbar action that switches grouping of elements by reference kind on or off.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class GroupByReferenceKindAction extends Action {
    final TraceTreeView view;

    public GroupByReferenceKindAction(TraceTreeView view) {
        super("Group elements by reference kind", Icons.groupElementsByRelationKindIcon.getImageDescriptor());
        this.view = view;

        setToolTipText("Group elements by references of same kind");
    }

    public void run() {
        // The flag is static on TraceTreeView, so flipping it affects every view, and the new
        // value is then passed to the content as its expand mode.
        TraceTreeView.groupRelationships = !TraceTreeView.groupRelationships;
        view.traceContent.setExpandMode(TraceTreeView.groupRelationships);
    }
}
