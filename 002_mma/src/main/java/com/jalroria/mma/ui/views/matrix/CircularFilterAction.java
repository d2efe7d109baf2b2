/*
 * Toolbar toggle that, once run through MatrixFilterAction, stacks a CircularStrategy over the
 * matrix of the layer below it.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.calc.BaseRelationMatrix;
import com.jalroria.mma.ui.views.matrix.calc.MatrixModel;

final class CircularFilterAction extends MatrixFilterAction {
    final MatrixView view;

    public CircularFilterAction(MatrixView matrixview) {
        super(matrixview, "Circular", "Display only circular connections");
        view = matrixview;
    }

    @Override
    void refreshEnabled(MatrixModel matrixmodel) {
        // Stays enabled while the filter is on, so it can still be switched off after
        // CircularStrategy stops accepting the model.
        setEnabled(isFilterOn() || CircularStrategy.accepts(matrixmodel));
    }

    @Override
    protected MatrixStrategy createRule(BaseRelationMatrix relationmatrix) {
        return new CircularStrategy(relationmatrix);
    }
}
