package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.views.table.PropertyTableView;
import com.jalroria.mma.ui.views.table.MarkedElementsTable;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Show all relations in the relation view.
 */
final class AllRelationsAction extends Action {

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
     *            list with the elements to check
     */
    public AllRelationsAction(ElementsOrRelationsAction owner, Set items) {
	super("All Relations");
	this.owner = owner;
	this.items = items;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Launches relation view.
     */
    @Override
    public void run() {
	PropertyTableView.open();
	// The panel's element is read when the action runs and anchors a relation table built from the
	// item set.
	EModelElement element = this.owner.treeView.getElement();
	PropertyTableView.instance.showSource(element, new MarkedElementsTable(this.items));
    }
}
