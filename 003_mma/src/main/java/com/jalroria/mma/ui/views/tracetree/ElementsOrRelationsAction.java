package com.jalroria.mma.ui.views.tracetree;

import java.util.Collections;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

import com.jalroria.mma.data.definition.Metaclass;

/**
 * Move to element or relationship view of the model element, depending on the
 * {@code elements} flag.
 */
class ElementsOrRelationsAction extends TraceNodeMenuSource {

    /** The current tree view. */
    final TraceTreePanel treeView;

    /** Identifies elements. */
    private final boolean elements;

    /**
     * Creates an instance.
     * 
     * @param treeView
     *            the current tree view
     * @param display
     *            display to show the menu on
     * @param item
     *            item to base the menu on
     * @param element
     *            {@code true}, show elements
     */
    ElementsOrRelationsAction(TraceTreePanel treeView, Display display, TreeItem item, boolean element) {
	super(display, item);
	this.treeView = treeView;
	this.elements = element;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Related elements of the selected item.
     * 
     * @return list of selected elements or an empty set
     */
    @Override
    public Set getRelatedElements() {
	// Returns an empty set when the panel has no current element, without expanding the item.
	if (this.treeView.getElement() == null)
	    return Collections.emptySet();
	return this.treeView.getExpandedElements(this.treeItem, this.elements);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Launches new element view.
     */
    @Override
    public Action createAction(Device display, Metaclass kind, Set elements) {
	// A null kind means "all", split by the elements flag into the element or the relation action.
	if (kind == null) {
	    if (this.elements) {
		return new AllElementsAction(this, elements);
	    }
	    return new AllRelationsAction(this, elements);
	}
	// Any non-null kind gets a RelationKindAction in both modes.
	return new RelationKindAction(this, display, kind, elements);
    }

    /**
     * {@inheritDoc}
     * 
     * @return string
     */
    @Override
    public String getLabel() {
	if (this.elements) {
	    return "Elements";
	} else {
	    return "Relations";
	}
    }

    /**
     * {@inheritDoc}
     * <p>
     * {@code null}, no image
     * 
     * @return descriptor
     */
    @Override
    public ImageDescriptor imageDescriptor() {
	return null;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Separator is configured.
     * 
     * @return {@code true}, separator drawn
     */
    @Override
    public boolean hasSeparator() {
	return true;
    }
}
