package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.views.table.PackageTable;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Show all related elements in the element view.
 */
final class AllElementsAction extends Action {

    /** Element list to check. */
    private final Set items;

    /** Parent action. */
    final ElementsOrRelationsAction owner;

    /**
     * Create an instance.
     * 
     * @param owner
     *            information source
     * @param items
     *            list to pass to the table
     */
    public AllElementsAction(ElementsOrRelationsAction owner, Set items) {
	super("All related elements");
	this.owner = owner;
	this.items = items;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Launches element view.
     */
    @Override
    public void run() {
	PropertyTableView.open();
	// The panel's element is read when the action runs, not when the menu was built, and anchors
	// the table of related elements.
	EModelElement element = this.owner.treeView.getElement();
	PropertyTableView.instance.showSource(element, new PackageTable(this.items));
    }
}
