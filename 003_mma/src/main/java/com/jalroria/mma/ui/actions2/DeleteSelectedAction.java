/*
 * Shows the selected elements in a checked selection dialog for confirmation, and deletes the set
 * given at construction when the dialog returns OK.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialogs.CheckedElementSelectionDialog;

import java.util.Set;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

class DeleteSelectedAction extends ModelAction
{
	Set selectedItems;

	DeleteSelectedAction(Shell parentShell, Problem selection, Set selectedItems)
	{
		// No single element applies here, so the base element is null; the label uses the
		// problem's detail text.
		super(parentShell, selection, Icons.DELETE, "Delete " + selection.getDetail() + " from the model...", null);
		
		this.selectedItems = selectedItems;
	}

	@Override
	public boolean execute()
	{
		String operationDetail = "Delete selected " + getSelection().getDetail() + " from model.";
		CheckedElementSelectionDialog dialog = new CheckedElementSelectionDialog(parentShell, "Delete from Model", operationDetail, this.selectedItems);
		int dlgRes = dialog.open();
		// Any result other than OK leaves the model untouched and returns false.
		if (dlgRes == Window.OK)
		{
			ModelElementAccess.deleteElements(this.selectedItems, "Delete elements");
			
			return true;
		}
		//else
		return false;
	}
}
