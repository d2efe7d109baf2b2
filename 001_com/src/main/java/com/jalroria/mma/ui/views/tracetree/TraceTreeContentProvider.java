/*
 * Tree content provider that answers JFace viewer queries by delegating to one fixed trace tree.
 * Given the tree object itself as input, it returns the tree's root as the single top element. Any
 * trace node gets the tree's children for it, and elements that are not nodes have none. Parents
 * are not tracked, so getParent returns null.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class TraceTreeContentProvider implements ITreeContentProvider {

    private final TraceTree tree;

    TraceTreeContentProvider(final TraceTree tree) {
        this.tree = tree;
    }

    public void dispose() {
    }

    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
    }

    public Object[] getChildren(Object element) {
        if (element instanceof TraceNode) {
            final List children = tree.getChildren((TraceNode)element);
            return children.toArray();
        } else {
            return new Object[0];
        }
    }

    public Object getParent(Object element) {
        return null;
    }

    public boolean hasChildren(Object element) {
        // The element is cast to TraceNode without a type check, so this relies on the viewer
        // passing only trace nodes.
        final List children = tree.getChildren((TraceNode)element);
        return !children.isEmpty();
    }

    public Object[] getElements(Object object) { // input (root) or node, returns childNode
        if (object instanceof TraceTree) {
            return new Object[] {tree.getRoot()};
        }
        // Input that is neither the tree nor a node passes null on to getChildren.
        TraceNode element = null;
        if (object instanceof TraceNode) {
            element = (TraceNode)object;
        }
        final List children = tree.getChildren(element);
        return children.toArray();
    }
}
