/*
 * Filter toggle that wraps the current matrix in a CircularMatrix layer when it is checked.
 */
package com.jalroria.mma.ui.views.matrix;

final class CircularFilterAction extends FilterAction {
  final MatrixView matrixView;
  public CircularFilterAction(MatrixView matrixView) {
    super(matrixView, "Circular");
    this.matrixView = matrixView;
  }

  @Override
  void updateEnabled(MatrixModel matrixModel) {
    // An active filter stays enabled so it can be switched off, even when the new model has no
    // circular support.
    setEnabled(isActive() || CircularMatrix.hasCircularSupport(matrixModel));
  }
  
  @Override
  protected MiddleRelations createFilter(AbstractMatrix model) {
    return new CircularMatrix(model);
  }
}
