/*
 * Toolbar toggle that switches whether the matrix view follows the workbench selection.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class LinkSelectionAction extends Action {
  final MatrixView matrixView;

  public LinkSelectionAction(MatrixView matrixView) {
    super("Link");
    this.matrixView = matrixView;
    setImageDescriptor(Icons.LINK.getImageDescriptor());
    setToolTipText("Link to selection");
    setEnabled(true);
  }

  @Override
  public void run() {
    // Flips the view's tracking flag and mirrors it on the view's selection action check state.
    matrixView.selectionTracking = !matrixView.selectionTracking;
    matrixView.selectionAction.setChecked(matrixView.selectionTracking);
  }
}
