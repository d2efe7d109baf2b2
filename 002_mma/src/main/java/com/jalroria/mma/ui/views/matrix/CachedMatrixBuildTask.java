/*
 * Builds the transitive-final activation source for the view from a TransitiveSource over the
 * current matrix. That TransitiveSource is cached in view.indirectMatrix and created only when the
 * field is null.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.ui.views.matrix.sources.TransitiveFinalSource;
import com.jalroria.mma.ui.views.matrix.sources.TransitiveSource;

import org.eclipse.core.runtime.IProgressMonitor;

class CachedMatrixBuildTask extends MatrixPopulator {
    final MatrixView view;

    CachedMatrixBuildTask(MatrixView matrixview) {
        view = matrixview;
    }

    @Override
    protected ActivationSource buildMatrix(IProgressMonitor iprogressmonitor) {
        // The cache lives on the view, so a new currentMatrix reuses the old transitive source
        // until indirectMatrix is set back to null.
        if (this.view.indirectMatrix == null) {
            view.indirectMatrix = new TransitiveSource(view.currentMatrix, iprogressmonitor);
        }
        return new TransitiveFinalSource(view.indirectMatrix, iprogressmonitor);
    }
}
