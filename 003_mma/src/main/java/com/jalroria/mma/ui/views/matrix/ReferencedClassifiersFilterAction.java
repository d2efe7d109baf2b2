/*
 * Filter toggle that layers a ReferencedClassifiersView over the current matrix.
 */
package com.jalroria.mma.ui.views.matrix;

final class ReferencedClassifiersFilterAction extends FilterAction {
  final MatrixView matrixView;

  public ReferencedClassifiersFilterAction(MatrixView matrixView) {
    super(matrixView, "Referenced Classifiers");
    this.matrixView = matrixView;
  }

  @Override
  void updateEnabled(MatrixModel matrixModel) {
    // An active filter stays enabled so it can be unchecked, even for a model without classifier
    // ends.
    setEnabled(isActive() || ReferencedClassifiersView.hasClassifierEnds(matrixModel));
  }
  
  @Override
  protected MiddleRelations createFilter(AbstractMatrix model) {
    return new ReferencedClassifiersView(model);
  }
}
