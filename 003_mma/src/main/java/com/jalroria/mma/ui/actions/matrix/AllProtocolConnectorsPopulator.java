/*
 * Supplies the matrix for an AllProtocolConnectorsAction. buildMatrix wraps a
 * ProtocolConnectorFilter over the action in an AllActivationsModel rooted at the action's
 * protocol element, and passes the progress monitor through.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Builds the matrix of all connectors using the protocol of an
 * <code>AllProtocolConnectorsAction</code>.
 */
class AllProtocolConnectorsPopulator extends MatrixPopulator {
    final AllProtocolConnectorsAction action;
    
    AllProtocolConnectorsPopulator(AllProtocolConnectorsAction action) {
        this.action = action;
    }

    /**
     * @see MatrixPopulator#buildMatrix(IProgressMonitor)
     */
    @Override
    protected ActivationSource buildMatrix(IProgressMonitor monitor) {
        return new AllActivationsModel(new ProtocolConnectorFilter(action), action.element, monitor);
    }
}
