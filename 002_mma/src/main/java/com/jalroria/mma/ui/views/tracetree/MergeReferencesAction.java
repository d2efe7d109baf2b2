/*
 * Toggle action that makes the tree content reset its direction, passing whether the view's modes
 * match and this action's own checked state.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class MergeReferencesAction extends Action implements PathModeListener {
    final TraceTreeView view;

    public MergeReferencesAction(TraceTreeView view) {
        super("Merge references by element", Icons.groupRelationsByElementIcon.getImageDescriptor());
        this.view = view;

        setToolTipText("Merge all references targeting the same element into one reference");
    }

    public void run() {
        view.treeContent.setDirection(view.modesMatch(), isChecked());
    }

    /**
     * Disabled while paths are hidden, enabled otherwise.
     */
    @Override
    public void onPathModeChanged(boolean hidden) {
        setEnabled(!hidden);
    }
}
