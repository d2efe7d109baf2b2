/*
 * Refills the problem table's context menu each time it is about to show, by delegating to the
 * table's fillContextMenu.
 */
package com.jalroria.mma.ui.views.problem;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

class ProblemMenuListener implements IMenuListener {

    final ProblemTable table;
    
    ProblemMenuListener(ProblemTable table) {
        this.table = table;
    }

    public void menuAboutToShow(IMenuManager manager) {
        table.fillContextMenu(manager);
    }
    
}
