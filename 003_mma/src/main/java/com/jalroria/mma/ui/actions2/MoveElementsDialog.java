/*
 * Lists the move action's selected items in a checked selection dialog whose OK button reads
 * "Next", since a parent picker follows it.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.ui.dialogs.CheckedElementSelectionDialog;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class MoveElementsDialog extends CheckedElementSelectionDialog
{
	final MoveSelectedToParentAction owner;

	public MoveElementsDialog(MoveSelectedToParentAction action, String operationDetail)
	{
		super(action.parentShell, "Move elements", operationDetail, action.selectedItems);
		this.owner = action;
	}

	@Override
	protected Control createButtonBar(Composite parent)
	{
		// The super call must run first, because the OK button exists only after the button bar is
		// built.
		Control ret = super.createButtonBar(parent);

		Button okButton = this.getOkButton();

		if (okButton instanceof Button)
		{
			okButton.setText("Next");
		}

		return ret;
	}
}
