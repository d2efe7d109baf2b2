/*
 * Action that opens the matrix view with the direct relations of the selected elements of one
 * type, taking its label and icon from that type.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

class SelectedElementsMatrixAction extends ElementAction {

  private final MetaClass elementType;

  SelectedElementsMatrixAction( final Shell shell, final Set selectedElements, final MetaClass type) {
    // The type must be non-null. For example, five elements of concrete metaclass Connector give
    // the label "5 selected Connector".
    super( shell, selectedElements, selectedElements.size() + " selected " + type.getPublicConcreteMetaClass().getName(), ImageRegistry.descriptorFor( type.getItemKind()));
    elementType = type;
  }

  @Override
  public void run() {
    MatrixView.openView();    
    MatrixView.instance.setMatrix( new RelatedRelationsJob( elements, elementType) );
  }

}
