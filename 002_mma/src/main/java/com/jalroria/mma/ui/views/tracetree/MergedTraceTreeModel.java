/*
 * Tree model whose children are references from a Traversal: incoming ones when reversed is set,
 * outgoing ones otherwise. With merged set, references sharing one representative are folded into
 * one entry. setReversed clears the inherited node cache, because the cached nodes were built for
 * the old direction.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.data.modelaccess.relation.MultipleRelation;

public class MergedTraceTreeModel extends TraceTreeModel {
    private final Traversal modelAccess;
    private boolean merged;

    MergedTraceTreeModel(Traversal modelAccess, EModelElement modelElement, Metaclass modelItem, boolean reversed, boolean merged) {
        // The base class stores the negation of its forward flag, so passing !reversed leaves the
        // inherited reversed field equal to this argument.
        super(modelElement, modelItem, !reversed);
        this.modelAccess = modelAccess;
        this.merged = merged;
    }

    void setMerged(boolean merged) {
        this.merged = merged;
    }

    boolean isReversed() {
        return reversed;
    }

    void setReversed(boolean reversed) {
        this.reversed = reversed;
        clearNodeCache();
    }

    boolean isMerged() {
        return merged;
    }

    /**
     * A null set from the traversal is passed on as null, which getChildNodes treats as no
     * children. Otherwise the set is copied into a new list that getChildNodes later sorts.
     */
    protected List getChildElements(EModelElement element) {
        Set relations = merged ?
                getMergedReferences(element) :
            getReferences(element);
        if (relations == null) {
            return null;
        }
        return new ArrayList(relations);
    }

    public final Set getReferences(EModelElement element) {
        if (reversed) {
            return modelAccess.getIncoming(element);
        }
        return modelAccess.getOutgoing(element);
    }

    /**
     * The result becomes the display element of the child node built for the reference (see
     * nodeFor in TraceTreeModel).
     */
    protected EModelElement getRepresentative(EModelElement e) {
        if (reversed) {
            return modelAccess.getTarget(e);
        }
        return modelAccess.getSource(e);
    }

    /**
     * Buckets references by representative. A bucket of one keeps the bare reference, and a larger
     * bucket becomes one MultipleRelation. Example: a and b share X and c has Y, which gives {c,
     * MultipleRelation(element, X, {a, b})} when not reversed. Reversed puts X first.
     */
    protected Set getMergedReferences(EModelElement modelElement) {
        final Set references = getReferences(modelElement);
        if (references == null) {
            return null;
        }

        final Set result = new HashSet();
        final Map representatives = new HashMap();
        for (Iterator i = references.iterator(); i.hasNext();) {
            EModelElement link = (EModelElement) i.next();
            EModelElement representative = getRepresentative(link);
            Set links = (Set) representatives.get(representative);
            if (links == null) {
                links = new HashSet();
                representatives.put(representative, links);
            }
            links.add(link);
        }

        for (Iterator i = representatives.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if (((Set) e.getValue()).size() == 1) {
                result.add(((Set) e.getValue()).iterator().next());
            } else {
                if (reversed) {
                    result.add(new MultipleRelation((EModelElement) e.getKey(),
                            modelElement, (Set) e.getValue()));
                } else {
                    result.add(new MultipleRelation(modelElement, (EModelElement) e.getKey(),
                            (Set) e.getValue()));
                }
            }
        }
        return result;
    }

}
