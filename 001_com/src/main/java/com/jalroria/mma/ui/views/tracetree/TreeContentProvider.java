/*
 * Tree content provider that shows a TraceTree with relation groups between trace nodes: the input
 * yields the single root, a node's children are its grouped children and a group's children come
 * from the model. getParent returns null for every element, and the change and dispose hooks do
 * nothing.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class TreeContentProvider implements ITreeContentProvider {
    private final TraceTree model;

    TreeContentProvider(TraceTree model) {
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
        if (parentElement instanceof RelationGroup) {
            return model.getChildren((RelationGroup) parentElement).toArray();
        } else if (parentElement instanceof TraceNode) {
            return model.getGroupedChildren((TraceNode) parentElement).toArray();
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
        // A group's emptiness is read from its own items, while its children come from
        // model.getChildren; for a node the same grouped lookup as getChildren runs.
        if (element instanceof RelationGroup) {
            return !((RelationGroup) element).getItems().isEmpty();
        } else if (element instanceof TraceNode) {
            return !model.getGroupedChildren((TraceNode) element).isEmpty();
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof TraceTree) {
            return new Object[] { model.getRoot() };
        } else {
            // Any other input is treated as a parent, so its children form the top level.
            return getChildren(inputElement);
        }
    }
}
