/*
 * Populator that has the owning CapsuleConnectorAction's option set up its model with the given
 * monitor and then returns that same option as the activation source.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class MatrixLoadTask extends MatrixPopulator {

    @Override
	protected ActivationSource buildMatrix(IProgressMonitor monitor) {
        // The model is initialised before the option is returned, so the matrix is built by the
        // time the source is handed back.
        owner.option.initModel(monitor);
        return owner.option;
    }

    final CapsuleConnectorAction owner;

    MatrixLoadTask(CapsuleConnectorAction owner) {
        super();
        this.owner=owner;

    }

}
