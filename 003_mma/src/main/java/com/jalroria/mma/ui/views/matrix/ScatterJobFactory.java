/*
 * Populator that builds a transitive view over the view's current matrix, passing on the job's
 * progress monitor.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class ScatterJobFactory extends MatrixPopulator {
  final MatrixView matrixView;

  ScatterJobFactory(MatrixView matrixView) {
    this.matrixView = matrixView;
  }

  @Override
  protected ActivationSource buildMatrix(IProgressMonitor monitor) {
    return new TransitiveMatrixView(matrixView.currentMatrix, monitor);
  }
}
