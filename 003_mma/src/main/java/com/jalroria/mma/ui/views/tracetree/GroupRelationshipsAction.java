/*
 * Toolbar toggle that switches grouping of relationships on or off and tells the current panel to
 * use the new mode.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class GroupRelationshipsAction extends Action {
    final TraceTreeView view;

    public GroupRelationshipsAction(TraceTreeView view) {
        this.view = view;
        setImageDescriptor(Icons.GROUP.getImageDescriptor());
        setToolTipText("Group relationships");
    }

    @Override
    public void run() {
        // The flag is static, so the new choice applies to every view instance and to the initial
        // check state of later ones.
        TraceTreeView.groupRelationships = !TraceTreeView.groupRelationships;
        setChecked(TraceTreeView.groupRelationships);
        view.traceContent.setExpandMode(TraceTreeView.groupRelationships);
    }
}
