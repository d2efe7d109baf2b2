package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Device;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.ImageProvider;

/**
 * Move the table view to the specified element kind.
 */
final class RelationKindAction extends Action {

    /**
     * The kind to check.
     */
    private final Metaclass kind;

    /** Element list to check. */
    private final Set items;

    /** Parent action. */
    final ElementsOrRelationsAction owner;

    /**
     * Create an instance.
     * 
     * @param owner
     *            information source
     * @param kind
     *            kind to move to
     * @param items
     *            list with the elements to check
     */
    public RelationKindAction(ElementsOrRelationsAction owner, Device display, Metaclass kind, Set items) {
	// The kind must be non-null, because its name becomes the menu text. ElementsOrRelationsAction
	// only creates this action for a non-null kind.
	super(kind.getName());
	this.owner = owner;
	this.kind = kind;
	this.items = items;
	setImageDescriptor(ImageProvider.getElementImageDescriptor(display, kind));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Moves to the element list.
     */
    @Override
    public void run() {
	PropertyTableView.open();
	// The panel's element is read at run time. The item set and the kind are passed unchanged to
	// the table view.
	EModelElement element = this.owner.treeView.getElement();
	PropertyTableView.instance.showItems(element, this.items, this.kind);
    }
}
