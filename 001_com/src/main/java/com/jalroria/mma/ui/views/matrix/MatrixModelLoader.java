/*
 * Builds the matrix to show: the transitive view is computed once from the current matrix and kept
 * on the MatrixView for reuse, while a new final view is derived from it on every call.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class MatrixModelLoader extends MatrixPopulator {

    final MatrixView matrixView;
    
    
    MatrixModelLoader(MatrixView matrixView) {
        this.matrixView = matrixView;
    }

    @Override
    protected ActivationSource buildMatrix(IProgressMonitor monitor) {
        
        if (matrixView.indirectMatrix == null) {
            matrixView.indirectMatrix = new TransitiveMatrixView(matrixView.currentMatrix, monitor);
        }
        
        return new TransitiveFinalMatrixView(matrixView.indirectMatrix, monitor);
    }

}
