package com.jalroria.mma.ui.actions.matrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the trace matrix view with the content built for the given source.
 */
class MatrixSelectionAction extends MatrixViewAction {
  final CapsuleConnectorSource source;

  /**
   * The source supplies the label. The null icon leaves this entry without an image.
   */
  public MatrixSelectionAction(Shell shell, EModelElement item, CapsuleConnectorSource source) {
    super(item, shell, source.getLabel(), null);
    this.source= source;
  }

  public void run() {
    // If population returns null, openInMatrix neither opens nor changes the view.
    super.openInMatrix(new ActivationMatrixTask(this).populate());
  }

}
