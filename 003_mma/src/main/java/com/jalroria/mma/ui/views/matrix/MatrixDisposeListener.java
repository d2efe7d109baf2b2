/*
 * When the view's widget is disposed, removes the view from the page selection, model change and
 * activation listeners, so it gets no more callbacks.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.automation.ModelChangeProcessor;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class MatrixDisposeListener implements DisposeListener {
  final MatrixView matrixView;

  MatrixDisposeListener(MatrixView matrixView) {
    this.matrixView = matrixView;
  }

  public void widgetDisposed(DisposeEvent event) {
      matrixView.getSite().getPage().removeSelectionListener(matrixView);
      ModelChangeProcessor.removeChangeHandler(matrixView);
      ActivationManager.getInstance().removeActivationListener(matrixView);
  }
}
