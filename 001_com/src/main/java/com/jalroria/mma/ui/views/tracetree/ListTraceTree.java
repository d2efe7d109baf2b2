/*
 * Trace tree backed by a fixed list that holds a single path: nodes in sequence, optionally
 * interleaved with relation groups as node, group, node. The first entry is the root. Each lookup
 * scans the list with equals and returns only the entry right after the match, so every item has
 * at most one child. The related-element and target-element hooks return null for this list form.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class ListTraceTree extends TraceTree {
    private final List elements;
    private final boolean interleaved;
    private final int step;

    ListTraceTree(final List list) {
        // The list must not be empty, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        super((TraceNode)list.get(0), null);
        elements = list;
        // Interleaving is decided from the second entry alone. Example: [n0, g0, n1] sets step to
        // 2, while [n0, n1] keeps it at 1.
        interleaved = (elements.size() > 1) && (elements.get(1) instanceof RelationGroup); // is included relation
        if (interleaved) {
            step = 2;
        } else {
            step = 1;
        }
    }

    // Returns the node that follows the given node in the list.
    List getChildren(final TraceNode element) {
        // Stepping by step compares only node positions. In an interleaved list, i+step lands on
        // the next node and skips the group in between.
        for (int i=0; i<elements.size(); i+=step) {
            if (((TraceItem)elements.get(i)).equals(element)) {
                if (i == elements.size()-1) {
                    return Collections.emptyList();
                } else {
                    return Collections.singletonList((TraceNode)elements.get(i+step));
                }

            }
        }
        return Collections.emptyList();
    }

    /**
     * Scans every position and returns the node that directly follows the matching group.
     */
    public List getChildren(final RelationGroup element) {
        for (int i=0; i<elements.size(); i++) {
            if (((TraceItem)elements.get(i)).equals(element)) {
                if (i == elements.size()-1) {
                    return Collections.emptyList();
                } else {
                    return Collections.singletonList((TraceNode)elements.get(i+1));
                }
                
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returns the relation group that directly follows the matching node, which exists only in an
     * interleaved list.
     */
    public List getGroupedChildren(final TraceNode element) {
        for (int i=0; i<elements.size(); i++) {
            if (((TraceItem)elements.get(i)).equals(element)) {
                if (i == elements.size()-1) {
                    return Collections.emptyList();
                } else {
                    return Collections.singletonList((RelationGroup)elements.get(i+1));
                }

            }
        }
        return Collections.emptyList();
    }

    protected List findRelated(final EModelElement element) {
        return null;
    }

    protected EModelElement getTargetElement(final EModelElement element) {
        return null;
    }
}
