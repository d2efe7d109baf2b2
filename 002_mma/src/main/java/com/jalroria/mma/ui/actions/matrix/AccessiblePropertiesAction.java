/*
 * Opens the accessible-properties filter dialog. Only if the user confirms with OK does it show an
 * AccessiblePropertiesModel, built from this action and the selected elements, in the matrix view.
 * Cancelling leaves the matrix as it was.
 */
package com.jalroria.mma.ui.actions.matrix;

import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;

class AccessiblePropertiesAction extends MatrixAction {

	private static final String title = "Accessible Properties";
	final Set elements4;
	/**
	 * Stays on the action after run, and run passes this action to the model it builds.
	 */
	FilterDialog propertiesDialog;

	protected AccessiblePropertiesAction(Set elements, Shell shell) {
		super(elements, shell, "Accessible Properties...", null);
		this.elements4 = elements;
	}
	
	@Override
	public void run() {

		propertiesDialog = new FilterDialog(shell);
		if(propertiesDialog.open() == IDialogConstants.OK_ID)
			super.openMatrix(new AccessiblePropertiesModel(this, elements));
	}
}
