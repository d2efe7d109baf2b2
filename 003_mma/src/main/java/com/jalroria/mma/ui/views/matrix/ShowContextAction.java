/*
 * Toolbar toggle for showing indirect relations; it rebuilds the content so the new setting takes
 * effect.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class ShowContextAction extends Action {
  final MatrixView matrixView;

  public ShowContextAction(MatrixView matrixView) {
    this.matrixView = matrixView;
    setImageDescriptor(Icons.SHOW_CONTEXT.getImageDescriptor());
    setToolTipText("Show context");
  }

  @Override
  public void run() {
    // The flag is flipped before recreateContent, which reads it when it builds the matrix.
    matrixView.showIndirect = !matrixView.showIndirect;
    matrixView.chartAction.setChecked(matrixView.showIndirect);
    matrixView.recreateContent();
  }
}
