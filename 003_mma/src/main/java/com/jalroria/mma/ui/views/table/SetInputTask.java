/*
 * Wraps setting the viewer input in a Runnable so ElementTablePanel can run it inside the editing
 * domain's exclusive run.
 */
package com.jalroria.mma.ui.views.table;

import java.util.List;

class SetInputTask implements Runnable {
    private final List elements;
    final ElementTablePanel table;

    SetInputTask(ElementTablePanel elementTablePanel, List input) {
        this.table = elementTablePanel;
        this.elements = input;
    }

    public void run() {
        table.viewer.setInput(elements);
    }
}
