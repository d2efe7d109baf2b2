package com.jalroria.mma.ui.views.table;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Hands the table's row selection on as the selection of the owning view, so other parts
 * listening to the view see the selected elements.
 */
class TableSelectionChangedListener implements ISelectionChangedListener {
    final ElementTablePanel table;

    TableSelectionChangedListener(ElementTablePanel elementTablePanel) {
        this.table = elementTablePanel;
    }

    public void selectionChanged(SelectionChangedEvent event) {
        table.owningView.setSelection(event.getSelection());
    }
}
