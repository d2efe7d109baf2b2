/*
 * Builds matrix content for an AllNodesAction as a LabelledMatrixSource over the action's element,
 * labelled "Activity Flows".
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.content.MatrixContent;

import org.eclipse.core.runtime.IProgressMonitor;

class ActivityFlowsTask extends MatrixPopulator {
	final AllNodesAction owner;

	ActivityFlowsTask(AllNodesAction action) {
		this.owner = action;
	}

	protected MatrixContent buildMatrix(IProgressMonitor monitor) {
		return new LabelledMatrixSource(owner.element, "Activity Flows", monitor);
	}

}
