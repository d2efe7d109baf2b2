/*
 * Holds the pieces of one trace tree node: the model element, the element shown for it, and the
 * tree model that owns the node, all set once at construction.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.emf.ecore.EModelElement;

class ElementNode implements TreeNodeData {
    
    private final EModelElement modelElement;
    /**
     * For the root this is the traced element and the model element is null.
     */
    private final EModelElement displayElement;
    final TraceTreeModel tree;

    ElementNode(TraceTreeModel tree, EModelElement modelElement, EModelElement displayElement) {
        this.tree = tree;
        this.modelElement = modelElement;
        this.displayElement = displayElement;
    }

    public EModelElement getModelElement() {
        return modelElement;
    }

    public EModelElement getDisplayElement() {
        return displayElement;
    }
}
