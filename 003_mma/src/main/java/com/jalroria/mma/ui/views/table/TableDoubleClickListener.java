/*
 * Double-clicking a row runs the panel's open action, which shows the first selected element in
 * the explorer. The panel registers this listener only when it has a metaclass.
 */
package com.jalroria.mma.ui.views.table;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

class TableDoubleClickListener implements IDoubleClickListener {
    final ElementTablePanel table;

    TableDoubleClickListener(ElementTablePanel elementTablePanel) {
        this.table = elementTablePanel;
    }

    public void doubleClick(DoubleClickEvent event) {
        table.openAction.run();
    }
}
