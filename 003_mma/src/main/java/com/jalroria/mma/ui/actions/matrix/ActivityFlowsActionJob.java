/*
 * Populator job that turns an ActivityFlowsAction's element, label and exclusion setting into a
 * NormalMatrixView over an ActivityFlowsMatrix.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.NormalMatrixView;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class ActivityFlowsActionJob extends MatrixPopulator {
    final ActivityFlowsAction action;

    ActivityFlowsActionJob(ActivityFlowsAction action) {
        this.action = action;
    }

    @Override
    protected ActivationSource buildMatrix(IProgressMonitor plm) {
        // The title is "Activity Flows: " plus the action label, so "Main" gives "Activity Flows:
        // Main". The same monitor goes to both the matrix and the view.
        return new NormalMatrixView(new ActivityFlowsMatrix(action.element, new StringBuilder("Activity Flows: ").append(action.label).toString(), plm), action.matrixType, plm);
    }

}
