/*
 * Menu action that opens the matrix view and fills it with the derived interconnections among the
 * selected elements, built through TableMatrixLoader.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class DerivedInterrelationsAction extends ElementAction {

  DerivedInterrelationsAction( final Shell shell, final Set selectedElements) {
    super( shell, selectedElements, "Derived Interrelationships",
        ImageRegistry.getDefault().derivedOutgoingImage.getImageDescriptor());
  }

  @Override
  public void run() {
    MatrixView.openView();    
    // populate() calls back into this action for its element set. ElementContextMenu only adds
    // this action when more than one element is selected.
    MatrixView.instance.setMatrix( new TableMatrixLoader( this).populate());
  }

}
