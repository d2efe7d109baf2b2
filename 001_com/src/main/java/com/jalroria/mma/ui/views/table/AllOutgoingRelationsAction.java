/*
 * Menu action that shows the outgoing relations of every selected element in the trace matrix
 * view; its label and icon are fixed when the action is built.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class AllOutgoingRelationsAction extends ElementAction {

  AllOutgoingRelationsAction( final Shell shell, final Set selectedElements) {
    super( shell, selectedElements, "All Outgoing Relations", ImageRegistry.getDefault().outgoingRelationsImage.getImageDescriptor());
  }

  @Override
  public void run() {
    // The view is opened first, so MatrixView.current is only read after opening.
    MatrixView.openTraceMatrixView();    
    MatrixView.current.setSourceMatrix( new SelectionMatrixView( elements, null));
  }

}
