package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.content.MatrixContent;

import org.eclipse.core.runtime.IProgressMonitor;

class MatrixModelLoader extends MatrixPopulator {

    final MatrixView matrixView;
    
    
    MatrixModelLoader(MatrixView matrixView) {
        this.matrixView = matrixView;
    }

    @Override
    protected MatrixContent buildView(IProgressMonitor monitor) {
        
        // The transitive matrix is built once and kept on the view. Later loads only rebuild the
        // calculated model on top of it.
        if (matrixView.transitiveMatrix == null) {
            matrixView.transitiveMatrix = new TransitiveMatrix(matrixView.activeMatrix, monitor);
        }
        
        return new CalculatedModel(matrixView.transitiveMatrix, monitor);
    }

}
