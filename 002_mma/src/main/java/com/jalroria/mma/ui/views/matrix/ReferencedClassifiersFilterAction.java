/*
 * Toolbar toggle that, once run through MatrixFilterAction, stacks a ReferencedClassifiersMode
 * over the matrix of the layer below it.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.calc.BaseRelationMatrix;
import com.jalroria.mma.ui.views.matrix.calc.MatrixModel;

final class ReferencedClassifiersFilterAction extends MatrixFilterAction {
    final MatrixView view;

    public ReferencedClassifiersFilterAction(MatrixView matrixview) {
        super(matrixview, "Referenced Classifiers", "Exchange sources and target with their referenced classifiers");
        view = matrixview;
    }

    @Override
    void refreshEnabled(MatrixModel matrixmodel) {
        // Stays enabled while the filter is on, so it can be switched off even after the model no
        // longer has referenced classifiers.
        setEnabled(isFilterOn() || ReferencedClassifiersMode.hasReferencedClassifiers(matrixmodel));
    }

    @Override
    protected MatrixStrategy createRule(BaseRelationMatrix relationmatrix) {
        return new ReferencedClassifiersMode(relationmatrix);
    }
}
