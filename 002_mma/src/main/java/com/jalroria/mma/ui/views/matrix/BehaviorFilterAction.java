/*
 * Toolbar toggle that, once run through MatrixFilterAction, stacks a BehaviorDetailsStrategy over
 * the matrix of the layer below it.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.calc.BaseRelationMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

final class BehaviorFilterAction extends MatrixFilterAction {
    final MatrixView view;

    public BehaviorFilterAction(MatrixView matrixview) {
        super(matrixview, "Behavior Details", "Exchange sources and target with their parent elements");
        view = matrixview;
    }

    @Override
    void refreshEnabled(MatrixModel matrixmodel) {
        // Stays enabled while the filter is on, so it can still be switched off after
        // BehaviorDetailsStrategy stops accepting the model.
        setEnabled(isFilterOn() || BehaviorDetailsStrategy.accepts(matrixmodel));
    }

    @Override
    protected MatrixStrategy createRule(BaseRelationMatrix relationmatrix) {
        return new BehaviorDetailsStrategy(relationmatrix);
    }
}
