/*
 * Rebuilds the table's context menu each time it is about to open. The table's menu manager
 * removes all items before showing, so this listener supplies the full contents every time.
 */
package com.jalroria.mma.ui.views.problem;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

class ProblemMenuListener implements IMenuListener {
	
	final ProblemTable problemTable;

	ProblemMenuListener(ProblemTable problemTable) {
		this.problemTable = problemTable;
	}

	public void menuAboutToShow(IMenuManager manager) {
		
		problemTable.fillContextMenu(manager);
	}
}
