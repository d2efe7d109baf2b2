package com.jalroria.mma.ui.views.matrix;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

/**
 * Listens for the resize of the view and creates the content once.
 */
class MatrixResizeListener implements ControlListener {
  final MatrixView matrixView;

  MatrixResizeListener(MatrixView matrixView) {
    this.matrixView = matrixView;
  }

  public void controlMoved(ControlEvent controlevent) {}    

  public void controlResized(ControlEvent event) {
    matrixView.createContent();
    // Removing itself after the first resize keeps later resizes from rebuilding the content.
    matrixView.composite.removeControlListener(this);      
  }
}
