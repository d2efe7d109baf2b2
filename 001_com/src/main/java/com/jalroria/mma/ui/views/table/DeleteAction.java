/*
 * Action that removes the selected model elements from the table panel's element source, deletes
 * them from the model and then resets the panel.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class DeleteAction extends ElementAction {

  final ElementTablePanel view;

  DeleteAction( final ElementTablePanel view, final Shell shell, final Set selectedElements) {
    // The label counts the set when the action is built. For example, three elements with a
    // selection named Class give "Delete 3 selected Class"; with no selection the word "items" is
    // used.
    super( shell, selectedElements, "Delete " + Integer.toString( selectedElements.size()) + " selected "
        + (view.selection == null ? "items" : view.selection.getName()), ImageRegistry.getDefault().deleteImage.getImageDescriptor());
    this.view = view;
  }

  @Override
  public void run() {
    for( final Object element: elements) {
      view.elementSource.removeElement( (EModelElement) element);
    }
    ModelElementAccess.deleteElements( elements, "Delete " + Integer.toString( elements.size()) + " " + (view.selection == null ? "items" : view.selection.getName()));
    // The reset rebuilds the panel from a source that no longer holds the removed elements.
    view.reset(view.currentElement, view.elementSource);
  }

}
