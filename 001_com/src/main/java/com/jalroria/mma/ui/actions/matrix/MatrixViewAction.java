/*
 * Base class for the matrix menu actions. It sets the menu text and icon, keeps the target element
 * for subclasses, and offers openInMatrix to show content in the matrix view.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

abstract class MatrixViewAction extends Action {

  protected final EModelElement element;

  protected MatrixViewAction(EModelElement item, Shell parentShell, String name, ImageDescriptor icon) {
    setText(name);
    // A null item disables the action, and in that case no icon is set even if one is given.
    if (item == null) {
      setEnabled(false);
    } else if (icon != null) {
      setImageDescriptor(icon);
    }
    this.element= item;
  }


  void openInMatrix(ActivationSource content) {
    // Null content is ignored, so the view is neither opened nor changed. Otherwise openView runs
    // before MatrixView.instance is used.
    if (content != null) {
      MatrixView.openView();
      MatrixView.instance.setMatrix(content);
    }
  }

}
