/*
 * Resize listener that keeps a path dialog's element and relation columns each at half of the
 * table's client width.
 */
package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Table;

class TableColumnResizer extends ControlAdapter {
    final TablePathDialog dialog;

    private final Table table;

    TableColumnResizer(TablePathDialog dialog, Table table) {
        this.dialog = dialog;
        this.table = table;
    }

    @Override
    public void controlResized(ControlEvent e) {
        // Integer division: a 301-pixel client area gives each column 150 pixels.
        dialog.elementColumn.getColumn().setWidth(table.getClientArea().width / 2);
        dialog.relationColumn.getColumn().setWidth(table.getClientArea().width / 2);
    }
}
