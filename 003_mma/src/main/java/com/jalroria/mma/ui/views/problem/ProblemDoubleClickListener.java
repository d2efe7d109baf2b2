/*
 * Forwards a double click in the problem table to the table's doubleClickAction, which is read at
 * click time, not at construction.
 */
package com.jalroria.mma.ui.views.problem;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

class ProblemDoubleClickListener implements IDoubleClickListener {

    final ProblemTable table;
    
    ProblemDoubleClickListener(ProblemTable table) {
        this.table = table;
    }
    
    public void doubleClick(DoubleClickEvent event) {
        table.doubleClickAction.run();
    }
    
}
