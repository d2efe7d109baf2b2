/*
 * Matrix populator for ProtocolConnectorsAction; buildMatrix returns an AllActivationsSource fed
 * by a ConnectorEndProvider built from the action.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Creates the matrix model for {@link ProtocolConnectorsAction}.
 */
class ProtocolConnectorsLoadJob extends MatrixPopulator {

	ProtocolConnectorsLoadJob(ProtocolConnectorsAction protocolConnectorsAction) {
		this.owner = protocolConnectorsAction;
	}

	/**
	 * Compute matrix model.
	 */
	@Override
	protected ActivationSource buildMatrix(IProgressMonitor monitor) {
		// The protocol element is passed as the source, and the same monitor goes through for
		// progress.
		return new AllActivationsSource(new ConnectorEndProvider(owner),
			owner.element, monitor);
	}

	final ProtocolConnectorsAction owner;

}
