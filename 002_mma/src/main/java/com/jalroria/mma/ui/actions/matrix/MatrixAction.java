/*
 * Base for matrix actions that holds a selection set and a shell. openMatrix opens the matrix view
 * and then hands it the data source.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

abstract class MatrixAction extends Action {

	protected final Set elements;
	protected final Shell shell;

	protected MatrixAction(Set selection, Shell shell, String text, ImageDescriptor icon) {
		
		super();
		setText(text);
		
		// A null selection disables the action and skips the icon. An icon is set only when the
		// selection is non-null and an icon was given.
		if (selection == null)
			setEnabled(false);
		else if (icon != null)
			setImageDescriptor(icon);
		
		this.elements = selection;
		this.shell = shell;
	}
	
	void openMatrix(ActivationSource dataSource) {
		
		// A null data source is ignored, and the view is not opened.
		if (dataSource != null) {
			MatrixView.openView();
			MatrixView.instance.setMatrix(dataSource);
		}
	}

}
