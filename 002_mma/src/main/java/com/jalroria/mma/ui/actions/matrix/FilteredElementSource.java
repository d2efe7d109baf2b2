package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.matrix.sources.ElementSetSource;
import com.jalroria.mma.ui.views.navigation.ElementFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Written from its callers (Incoming-, Outgoing-, InvisibleRelationshipsMatrix), as 003's
 * SelectionMatrixJob over a set of selected roots: below each root, the elements the filter
 * resolves are collected.
 */
abstract class FilteredElementSource extends ElementSetSource {

    protected Set elements3;

    protected final ElementFilter filter;

    private final boolean transitive;

    protected FilteredElementSource(Set roots, ElementFilter filter, boolean transitive) {
        this.elements3 = roots;
        this.filter = filter;
        this.transitive = transitive;
        rebuild();
    }

    public Object getTitle() {
        if (elements3.size() == 1) {
            return elements3.iterator().next();
        }
        return "User selection";
    }

    /**
     * Any selection becomes the new single root.
     */
    public String validateSelection(EModelElement element) {
        elements3 = new HashSet();
        elements3.add(element);
        rebuild();
        return null;
    }

    public void rebuild() {
        elements = new HashSet();
        collectElements(elements3, filter, elements);
    }

    public boolean isSelectionBased() {
        return true;
    }

    protected void collectElements(Set roots, ElementFilter filter, Set elements) {
        for (Iterator iterator = roots.iterator(); iterator.hasNext();) {
            collectElementsRecursive((EModelElement) iterator.next(), filter, elements);
        }
    }

    /**
     * Depth first: the element the filter resolves for each visited element, then its linked elements.
     */
    protected void collectElementsRecursive(EModelElement element, ElementFilter filter, Set elements) {
        EModelElement target = filter.resolveTarget(element);
        if (target != null) {
            elements.add(target);
        }
        Set linked = ModelElementAccess.getRelatedElements(element, Boolean.valueOf(transitive));
        for (Iterator iterator = linked.iterator(); iterator.hasNext();) {
            collectElementsRecursive((EModelElement) iterator.next(), filter, elements);
        }
    }
}
