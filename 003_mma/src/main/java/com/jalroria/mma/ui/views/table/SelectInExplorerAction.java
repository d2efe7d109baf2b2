/*
 * Shows the table's first selected row in the tool's explorer; it reads the selection each time it
 * runs.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.jface.action.Action;

    class SelectInExplorerAction extends Action {
        final ElementTablePanel table;

        SelectInExplorerAction(ElementTablePanel elementTablePanel) {
            this.table = elementTablePanel;
        }

        public void run() {
            ToolAccessRegistry.getUIAccess().selectItemInExplorer(table.getSelectedElement());
        }
    }
