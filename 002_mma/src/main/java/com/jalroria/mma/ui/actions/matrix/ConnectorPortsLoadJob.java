package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Creates the matrix model for {@link ConnectorPortsAction}.
 */
class ConnectorPortsLoadJob extends MatrixPopulator {

	ConnectorPortsLoadJob(ConnectorPortsAction connectorPortsAction) {
		this.owner = connectorPortsAction;
	}

	/**
	 * Compute matrix model.
	 */
	@Override
	protected ActivationSource buildMatrix(IProgressMonitor monitor) {
		// The matrix is built on the first run only. Later runs ignore this filter and monitor and
		// reuse it.
		owner.matrixAction.initFilter(monitor, owner.filter);
		return owner.matrixAction; // caching enabled: matrix wrapped by matrix
		// action object is created once
	}

	final ConnectorPortsAction owner;
}
