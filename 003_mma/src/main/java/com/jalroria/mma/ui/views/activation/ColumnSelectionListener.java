/*
 * Header click handler that tells the shared sorter which column was clicked and refreshes the
 * table so the new order shows. Clicking the same header twice reverses the order.
 */
package com.jalroria.mma.ui.views.activation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The selection listener for the column header in the activation table.
 */
class ColumnSelectionListener extends SelectionAdapter {
    private final int columnIndex;

    final ActivationTableView view;

    public ColumnSelectionListener(ActivationTableView view, int index) {
        super();
        this.view = view;
        this.columnIndex = index;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        view.sorter.setSortColumn(columnIndex);
        view.tableViewer.refresh();
    }
}
