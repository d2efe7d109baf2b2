package com.jalroria.mma.ui.views.activation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A <code>SelectionAdapter</code> instance for activation view table column headers.
 */
class ColumnHeaderListener extends SelectionAdapter {
    private final int column;
    final ActivationTableView view;

    /**
     * Standard constructor.
     * 
     * @param column
     *          column index
     */
    public ColumnHeaderListener(ActivationTableView view, int column) {
        super();
        this.view = view;
        this.column = column;
    }

    /** {@inheritDoc} */
    public void widgetSelected(SelectionEvent event) {
        // The sort state must change before refresh, which re-sorts with the same sorter object.
        view.sorter.setSortColumn(column);
        view.tableViewer.refresh();
    }
}
