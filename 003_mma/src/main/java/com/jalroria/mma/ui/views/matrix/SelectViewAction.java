/*
 * Radio-style action for one display mode; running it asks the view to switch to that mode.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.jface.action.Action;

final class SelectViewAction extends Action {

  private final MatrixDisplayMode descriptor;

  final MatrixView matrixView;

  public SelectViewAction(MatrixView matrixView, MatrixDisplayMode descriptor) {
    super(descriptor.getLabel(), descriptor.getImageDescriptor());
    this.matrixView = matrixView;
    this.descriptor = descriptor;
    // Starts disabled and unchecked, so the view must enable it before it can be used.
    setEnabled(false);
    setChecked(false);
  }

  @Override
  public void run() {
    matrixView.switchMode(descriptor);
  }
}
