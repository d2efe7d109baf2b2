/*
 * Records each selection change of one SelectionList and refreshes the dialog's buttons. When the
 * new selection is non-empty it clears the partner list, so at most one list holds a selection.
 */
package com.jalroria.mma.ui.dialog;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

class ListChangeListener implements ISelectionChangedListener {
    final SelectionList list;

    ListChangeListener(SelectionList selectionList) {
        this.list = selectionList;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent selectionChangedEvent) {
        this.list.selection = selectionChangedEvent.getSelection();
        this.list.owner.updateButtons();
        if (!((StructuredSelection) this.list.selection).isEmpty()) {
            this.list.other.clearSelection();
        }
    }
}
