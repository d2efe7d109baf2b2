/*
 * Toolbar button that rebuilds the view's content.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class RefreshAction extends Action {
  final MatrixView matrixView;

  public RefreshAction(MatrixView matrixView) {
    this.matrixView = matrixView;
    setImageDescriptor(Icons.REFRESH
        .getImageDescriptor());
    setToolTipText("Refresh");
  }

  @Override
  public void run() {
    matrixView.recreateContent();
  }
}
