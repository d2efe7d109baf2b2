/*
 * Forwards a double-click on a row to the table's double-click action. The table creates that
 * action before it hooks this listener.
 */
package com.jalroria.mma.ui.views.problem;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

class ProblemDoubleClickListener implements IDoubleClickListener {
	
	final ProblemTable problemTable;

	ProblemDoubleClickListener(ProblemTable problemTable) {
		this.problemTable = problemTable;
	}

	public void doubleClick(DoubleClickEvent event) {
		problemTable.doubleClickAction.run();
	}
}
