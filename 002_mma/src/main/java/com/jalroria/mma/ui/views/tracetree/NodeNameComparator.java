/*
 * Sorts element nodes by the display name of their display element, ignoring case. getChildNodes
 * uses it to order sibling nodes.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

public class NodeNameComparator implements Comparator {
    final TraceTreeModel tree;

    protected NodeNameComparator(TraceTreeModel tree) {
        this.tree = tree;
    }

    public int compareNodes(ElementNode node1, ElementNode node2) {
        EModelElement e1 = node1.getDisplayElement();
        EModelElement e2 = node2.getDisplayElement();
        // Nodes with no display element sort after all others, and two such nodes compare equal.
        // Example: nodes showing null, "b" and "A" sort as "A", "b", then the null one.
        if (e1 == null)
            return e2 == null ? 0 : 1;
        if (e2 == null)
            return -1;

        return ModelElementHelper.getDisplayName(node1.getDisplayElement())
                .compareToIgnoreCase(ModelElementHelper.getDisplayName(node2.getDisplayElement()));
    }

    public int compare(Object o1, Object o2) {
        ElementNode node1 = (ElementNode) o1;
        ElementNode node2 = (ElementNode) o2;

        return compareNodes(node1, node2);
    }
}
