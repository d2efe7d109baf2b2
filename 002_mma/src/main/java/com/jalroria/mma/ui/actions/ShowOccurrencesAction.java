/*
 * Menu entry that shows all occurrences of a set of metaclasses through its owner's showAll.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Set;

import org.eclipse.jface.action.Action;

class ShowOccurrencesAction extends Action {
    private final Set elements;
    final SelectionActionBase owner;

    public ShowOccurrencesAction(SelectionActionBase menuManager, Set elements) {
        super();
        this.owner = menuManager;
        setText("Show all Occurrences");
        this.elements = elements;
    }

    @Override
    public void run() {
        // Only the first element of the set is re-tested with accepts before the whole set is
        // shown.
        if (!this.elements.isEmpty() && this.owner.accepts((Metaclass) this.elements.iterator().next())) {
            this.owner.showAll(this.elements);
        }
    }
}
