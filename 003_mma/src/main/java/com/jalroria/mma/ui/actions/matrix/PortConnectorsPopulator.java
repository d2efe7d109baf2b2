/*
 * Populator for a PortConnectorsAction. buildMatrix has the action's job create its matrix with
 * the action's filter, then returns the job itself as the activation source.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.ui.views.matrix.MatrixPopulator;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Builds the port connectors matrix of a <code>PortConnectorsAction</code>.
 */
class PortConnectorsPopulator extends MatrixPopulator {
    
    final PortConnectorsAction action;
    
    PortConnectorsPopulator(PortConnectorsAction action) {
        this.action = action;
    }

    /**
     * @see MatrixPopulator#buildMatrix(IProgressMonitor)
     */
    @Override
    protected ActivationSource buildMatrix(IProgressMonitor monitor) {
        // Must come before the return, so the returned job's getMatrix is no longer null.
        action.job.createMatrix(monitor, action.filter);
        return action.job;
    }
}
