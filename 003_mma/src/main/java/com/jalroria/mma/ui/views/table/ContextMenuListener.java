/*
 * Lets the menu manager call back into the panel. Because the menu drops all items before showing,
 * each opening rebuilds it from the current selection.
 */
package com.jalroria.mma.ui.views.table;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

class ContextMenuListener implements IMenuListener {
    final ElementTablePanel table;

    ContextMenuListener(ElementTablePanel elementTablePanel) {
        this.table = elementTablePanel;
    }

    public void menuAboutToShow(IMenuManager manager) {
        table.fillContextMenu(manager);
    }
}
