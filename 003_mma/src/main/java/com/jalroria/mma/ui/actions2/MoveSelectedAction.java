/*
 * Moves a user-confirmed subset of selected elements under one known target. The checked selection
 * dialog lists the selected items. On OK, only the items still checked, as returned by
 * getSelectedItems, are moved in one operation, and the dialog's detail text is reused as its
 * description.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialogs.CheckedElementSelectionDialog;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

class MoveSelectedAction extends ModelAction
{
	private final Set selectedItems;

	MoveSelectedAction(Shell parentShell, Problem selection, Set selectedItems, EModelElement target)
	{
		// The target becomes the action's element, so execute moves the items into it.
		super(parentShell, selection, Icons.MOVE, "Move selected " + selection.getDetail() + " to " + ModelHelper.describeElement(target), target);

		this.selectedItems = selectedItems;
	}

	@Override
	public boolean execute()
	{
		String operationDetail = "Move selected " + getSelection().getDetail() + " to " + ModelHelper.describeElement(this.element);
		CheckedElementSelectionDialog dialog = new CheckedElementSelectionDialog(parentShell, "Move elements", operationDetail, this.selectedItems);
		int dlgRes = dialog.open();
		if (dlgRes == Window.OK)
		{
			ModelElementAccess.moveElements(this.element, dialog.getSelectedItems(), operationDetail);

			return true;
		}

		// else
		return false;
	}
}
