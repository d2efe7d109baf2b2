/*
 * Populator job for AllNodesAction that builds an ActivityFlowsMatrix titled "Activity Flows" from
 * the action's element.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class AllNodesJob extends MatrixPopulator {
    final AllNodesAction action;

    AllNodesJob(AllNodesAction aAllNodesAction) {
        action = aAllNodesAction;
    }

    @Override
    protected ActivationSource buildMatrix(IProgressMonitor plm) {
        // The matrix is returned as the source itself, not wrapped in a NormalMatrixView.
        return new ActivityFlowsMatrix(action.element, "Activity Flows", plm);
    }

}
