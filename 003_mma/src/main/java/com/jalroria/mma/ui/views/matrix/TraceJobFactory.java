package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.core.runtime.IProgressMonitor;

class TraceJobFactory extends MatrixPopulator {
  final MatrixView matrixView;

  TraceJobFactory(MatrixView matrixView) {
    this.matrixView = matrixView;
  }

  @Override
  protected ActivationSource buildMatrix(IProgressMonitor monitor) {
    //maybe build inner transitive matrix view
    if (matrixView.indirectMatrix == null) {
      // Built only while the view has none, then reused by later runs. Only the final view is
      // rebuilt each time.
      matrixView.indirectMatrix = new TransitiveMatrixView(matrixView.currentMatrix, monitor);
    }
    //build a transitive matrix over the inner
    //transitive matrix view
    return new TransitiveFinalMatrixView(matrixView.indirectMatrix, monitor);
  }
}
