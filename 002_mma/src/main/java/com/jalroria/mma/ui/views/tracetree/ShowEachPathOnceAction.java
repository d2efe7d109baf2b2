/*
 * Switches between the view's current tree model and an UnfoldedTree wrapped around it, rebuilding
 * the tree from the same root each time. While the unfolded tree is shown, the view's toggle and
 * expand actions are disabled.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

public final class ShowEachPathOnceAction extends Action implements PathModeListener {
    final TraceTreeView view;

    public ShowEachPathOnceAction(TraceTreeView traceTreeView2) {
        super("Show each path once", Icons.hideDuplicatePathsIcon.getImageDescriptor());
        this.view = traceTreeView2;

        setToolTipText("Hide duplicate occurrences of same path");
        setChecked(false);
    }

    public void run() {
        if (isChecked()) {
            final TraceTreeModel tree = view.treeContent.getModel();
            final UnfoldedTree unfolded = new UnfoldedTree(tree);
            Object root = view.treeContent.getRootElement();
            view.buildTree(root, unfolded);

            view.toggleAction.setEnabled(false);
            view.expandAction.setEnabled(false);
        } else {
            // Unchecking relies on the current model being the UnfoldedTree set when the box was
            // checked. The model it wraps is put back.
            final UnfoldedTree tree = (UnfoldedTree) view.treeContent.getModel();
            Object root = view.treeContent.getRootElement();
            TraceTreeModel source = tree.getSource();
            view.buildTree(root, source);

            view.toggleAction.setEnabled(true);
            view.expandAction.setEnabled(true);
        }
    }

    /**
     * Enabled only while paths are not hidden.
     */
    @Override
    public void onPathModeChanged(boolean hidden) {
        setEnabled(!hidden);
    }
}
