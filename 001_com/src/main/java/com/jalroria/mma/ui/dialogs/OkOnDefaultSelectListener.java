/*
 * On a default selection, such as a double click or Enter, re-validates the tree dialog's
 * selection and presses OK only if the status is OK, so an invalid choice does not close the
 * dialog this way.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkOnDefaultSelectListener extends SelectionAdapter
{
  TreeSelectionDialog dialog;
  
 	OkOnDefaultSelectListener(TreeSelectionDialog dialog)
 	{
 	  this.dialog= dialog;
 	}

	public void widgetDefaultSelected(SelectionEvent event)
	{
		dialog.validateSelection();
		if (dialog.status.isOK())
		{
			dialog.pressButton(IDialogConstants.OK_ID);
		}
	}
}
