/*
 * Re-sorts the problem table by one column when its header is clicked. It sets that column on the
 * table's sorter, then refreshes the viewer so the rows are ordered again.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.ui.views.context.ItemPanels;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ColumnHeaderListener extends SelectionAdapter {

    private final int columnIndex;

    final ProblemTable table;
    
    ColumnHeaderListener(ProblemTable table, int column) {
        this.table = table;
        this.columnIndex = column;
    }

    public void widgetSelected(SelectionEvent e) {
        table.sorter.setSortColumn(columnIndex);
        ItemPanels.refreshViewer(table.viewer, null);
    }

}
