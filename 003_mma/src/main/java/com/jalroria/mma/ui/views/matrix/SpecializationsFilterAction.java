/*
 * Filter toggle that layers a SpecializationsView over the current matrix.
 */
package com.jalroria.mma.ui.views.matrix;

final class SpecializationsFilterAction extends FilterAction {
  final MatrixView matrixView;

  public SpecializationsFilterAction(MatrixView matrixView) {
    super(matrixView, "Specializations");
    this.matrixView = matrixView;
  }

  @Override
  void updateEnabled(MatrixModel matrixModel) {
    // Stays enabled while active so it can be switched off, even when the model holds no
    // properties or associations.
    setEnabled(isActive() || SpecializationsView.isPropertyOrAssociation(matrixModel));
  }

  @Override
  protected MiddleRelations createFilter(AbstractMatrix model) {
    return new SpecializationsView(model);
  }
}
