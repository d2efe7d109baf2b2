/*
 * Reverses the tree's direction through setDirection, passing whether the view's modes match and
 * the expand action's checked state.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class TurnTreeOverAction extends Action implements PathModeListener {
    final TraceTreeView view;

    public TurnTreeOverAction(TraceTreeView view) {
        super("Turn the tree over", 
                Icons.turnAroundIcon.getImageDescriptor());
        this.view = view;

        setToolTipText("Turn the tree the other way");
        setChecked(false);
        setEnabled(false);
    }

    public void run() {
        view.treeContent.setDirection(view.modesMatch(), view.expandAction.isChecked());
    }

    /**
     * Unlike the other path-mode listeners, it starts disabled and is enabled only while paths are
     * hidden.
     */
    @Override
    public void onPathModeChanged(boolean hidden) {
        setEnabled(hidden);
    }
}
