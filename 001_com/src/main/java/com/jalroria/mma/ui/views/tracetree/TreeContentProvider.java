package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Each TraceTreeNode's children are RelationNode groups, and each group's children are the nodes
 * of that relation type. Parents are not tracked: getParent is always null.
 */
class TreeContentProvider implements ITreeContentProvider {
    private final TraceTreeModel model;

    TreeContentProvider(TraceTreeModel model) {
        this.model = model;
    }

    /** {@inheritDoc} */
    @Override
    public void dispose() {
    }

    /** {@inheritDoc} */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    /** {@inheritDoc} */
    @Override
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof RelationNode) {
            return model.getChildrenOfGroup((RelationNode) parentElement).toArray();
        } else if (parentElement instanceof TraceTreeNode) {
            return model.groupChildNodes((TraceTreeNode) parentElement).toArray();
        } else {
            return new Object[0];
        }

    }

    /** {@inheritDoc} */
    @Override
    public Object getParent(Object element) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof RelationNode) {
            return !((RelationNode) element).getRelations().isEmpty();
        } else if (element instanceof TraceTreeNode) {
            // Builds the full grouped child list, so it costs as much as getChildren and can reach
            // the model's node cap.
            return !model.groupChildNodes((TraceTreeNode) element).isEmpty();
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public Object[] getElements(Object inputElement) {
        // The model itself as input yields just the root node as the single top-level row.
        if (inputElement instanceof TraceTreeModel) {
            return new Object[] { model.getRootNode() };
        } else {
            return getChildren(inputElement);
        }
    }
}
