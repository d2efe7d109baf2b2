/*
 * Base for the matrix menu actions. It sets the label, disables the action when there is no
 * element, and hands a built activation source to the matrix view.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

abstract class BaseMatrixAction extends Action {
	protected final EModelElement element;


	protected BaseMatrixAction(EModelElement element, Shell shell, String label, ImageDescriptor image) {
		setText(label);
		if (element == null) {
			setEnabled(false);
		} else {
			// The image is applied only when an element exists; a null image is skipped.
			if (image != null) {
				setImageDescriptor(image);
                }
		}
		this.element = element;
	}

	void openMatrix(ActivationSource source) {
		// A null source leaves the view unopened and unchanged.
		if (source != null) {
			// The view is opened before its shared instance receives the source.
			MatrixView.openView();
			MatrixView.instance.setMatrix(source);
		}
	}
}
