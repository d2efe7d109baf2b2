/*
 * Orders trace-tree nodes by the label of their model element, ignoring case, and sorts nodes
 * without an element after all others. The untyped compare casts both arguments to TraceTreeNode,
 * so any other type throws ClassCastException.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.modelaccess.ModelLabels;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

public class ElementNameComparator implements Comparator {
    final TraceTreeModel owner;

    protected ElementNameComparator(TraceTreeModel owner) {
        this.owner = owner;
    }

    public int compareElements(final TraceTreeNode o1, final TraceTreeNode o2) {
        final EModelElement element0 = o1.getElement();
        final EModelElement element1 = o2.getElement();
        // Two nodes without an element compare equal. Otherwise (null, X) gives 1 and (X, null)
        // gives -1, which pushes element-less nodes to the end.
        if (element0 == null) {
            return element1 == null ? 0 : 1;
        } else if (element1 == null) {
            return -1;
        }
        return ModelLabels.getElementLabel(o1.getElement()).compareToIgnoreCase(
                    ModelLabels.getElementLabel(o2.getElement()));
    }

    public int compare(final Object o1, final Object o2) {
        return compareElements((TraceTreeNode)o1,(TraceTreeNode)o2);
    }
}
