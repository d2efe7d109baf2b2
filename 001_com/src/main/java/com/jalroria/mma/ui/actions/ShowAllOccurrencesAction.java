package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.Set;

import org.eclipse.jface.action.Action;

/**
 * Menu action that shows all occurrences of the listed metaclasses.
 */
class ShowAllOccurrencesAction extends Action {

    /** The metaclasses to consider for one specified target item. */
    private final Set elements;

    /** The parent menu. */
    final OccurrenceMenuManager owner;

    /**
     * Constructor for ShowAllOccurrencesAction.
     * @param mgr the parent menu.
     * @param metaClasses the metaclasses to show occurrences of.
     */
    public ShowAllOccurrencesAction(OccurrenceMenuManager mgr, Set metaClasses) {
        // The owner is kept so run() can route the chosen metaclasses back to the menu that built
        // this action.
        owner = mgr;
        setText("Show all Occurrences");
        elements = metaClasses;
    }

    /**
     * @see org.eclipse.jface.action.IAction#run()
     */
    @Override
    public void run() {
        // Only the first metaclass is tested; addDirectOccurrences fills this set with listed
        // metaclasses only. An empty set does nothing.
        if (!elements.isEmpty() && owner.isListed((MetaClass) elements.iterator().next())) {
            owner.showAll(elements);
        }
    }
}
