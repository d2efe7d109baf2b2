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

	/**
	 * A default selection such as Enter closes the dialog with OK only when the freshly recomputed
	 * status is OK. Otherwise nothing happens.
	 */
	public void widgetDefaultSelected(SelectionEvent event)
	{
		dialog.updateOKStatus();
		if (dialog.status.isOK())
		{
			dialog._access$superButtonPressed(IDialogConstants.OK_ID);
		}
	}
}
