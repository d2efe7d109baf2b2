/*
 * Builds a new TransitiveSource from the view's current matrix on every call; unlike the cached
 * task, it neither reads nor stores view.indirectMatrix.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.ui.views.matrix.sources.TransitiveSource;

import org.eclipse.core.runtime.IProgressMonitor;

class FreshMatrixBuildTask extends MatrixPopulator {
    final MatrixView view;

    FreshMatrixBuildTask(MatrixView matrixview) {
        view = matrixview;
    }

    @Override
    protected ActivationSource buildMatrix(IProgressMonitor iprogressmonitor) {
        return new TransitiveSource(view.currentMatrix, iprogressmonitor);
    }
}
