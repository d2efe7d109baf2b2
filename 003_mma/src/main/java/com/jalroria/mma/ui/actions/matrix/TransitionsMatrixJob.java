/*
 * Populator job that builds a StateMachineFlowMatrix for the action's element and filter, labelled
 * with the filter's label. It shows the matrix through a NormalMatrixView with a
 * CompleteNodeFilter.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixPopulator;
import com.jalroria.mma.ui.views.matrix.NormalMatrixView;
import com.jalroria.mma.ui.views.matrix.CompleteNodeFilter;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class TransitionsMatrixJob extends MatrixPopulator {
    final TransitionsMatrixAction action;

    TransitionsMatrixJob(TransitionsMatrixAction aTransitionsMatrixAction) {
        action = aTransitionsMatrixAction;
    }

    @Override
    protected ActivationSource buildMatrix(IProgressMonitor plm) {
        // The monitor reaches both the flow matrix, which uses it to compute pseudo transitions,
        // and the view.
        return new NormalMatrixView(new StateMachineFlowMatrix(action.element, action.itemFilter, action.itemFilter.getLabel(), action.transitive, plm), new CompleteNodeFilter(), plm);
    }

}
