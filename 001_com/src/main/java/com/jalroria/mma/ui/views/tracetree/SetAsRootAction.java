/*
 * Context-menu action bound to one tree item that rebuilds the presenter's model with the item's
 * element as the new root. The new model keeps the kind of the current one (relation-based or
 * model-based) and its root relation, so only the starting element changes. If the item's data is
 * not a trace-tree node, or the model is of another kind, the view stays unchanged.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.TreeItem;

class SetAsRootAction extends Action {
    private final TreeItem treeItem;
    final TraceTreePresenter owner;

    SetAsRootAction(final TraceTreePresenter owner, final TreeItem treeItem) {
        this.owner = owner;
        this.treeItem = treeItem;
        setImageDescriptor(ImageRegistry.getInstance().setAsRootImage.getImageDescriptor());
        setText("Set as Root");
        setToolTipText("");
    }

    public void run() {
        final Object data = treeItem.getData();
        if (data instanceof TraceTreeNode) {
            TraceTreeNode newRoot = (TraceTreeNode)data;
            if (owner.model instanceof RelationTraceTree) {
                owner.setModel(new RelationTraceTree(owner.modelAccess, newRoot.getElement(), owner.model.getRootRelation()));
            } else
            if (owner.model instanceof ModelTraceTree) {
                owner.setModel(new ModelTraceTree(owner.modelAccess, newRoot.getElement(), owner.model.getRootRelation()));
            }
        }
    }
}
