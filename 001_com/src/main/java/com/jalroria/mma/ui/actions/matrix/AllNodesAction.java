/*
 * Menu action labelled "All Nodes" with no icon; running it builds an ActivityFlowsTask matrix
 * with progress and opens the result in the view.
 */
package com.jalroria.mma.ui.actions.matrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class AllNodesAction extends ParentMouseMoveListener {

	public AllNodesAction(EModelElement ctx, Shell parentShell) {
		super(ctx, parentShell, "All Nodes", null);
	}

	public void run() {
		super.openView(new ActivityFlowsTask(this).populateWithProgress());
	}

}
