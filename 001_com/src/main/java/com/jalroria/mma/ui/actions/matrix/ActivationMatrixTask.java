/*
 * Fills the matrix from the owning action's source: it asks owner.source to create its matrix
 * under the monitor, then returns that same source object as the content.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.content.MatrixContent;

import org.eclipse.core.runtime.IProgressMonitor;

class ActivationMatrixTask extends MatrixPopulator {
	final MatrixSelectionAction owner;
	
	ActivationMatrixTask(MatrixSelectionAction action) {
		this.owner = action;
	}

	protected MatrixContent buildMatrix(IProgressMonitor monitor) {
		owner.source.createMatrix(monitor);
		return owner.source;
	}

}
