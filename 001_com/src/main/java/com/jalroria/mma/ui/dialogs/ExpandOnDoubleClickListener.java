/*
 * Toggles the double-clicked tree item between expanded and collapsed by one level, after first
 * re-validating the dialog's selection.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

class ExpandOnDoubleClickListener implements IDoubleClickListener
{
  TreeSelectionDialog dialog;
  
 	ExpandOnDoubleClickListener(TreeSelectionDialog dialog)
 	{
 	  this.dialog= dialog;
 	}
  
	public void doubleClick(DoubleClickEvent event)
	{
		dialog.validateSelection();
		// When double clicks are set to confirm and the selection is valid, the item is left as it
		// is, so the double click serves only as confirmation.
		if (dialog.doubleClickConfirms && dialog.status.isOK())
		{
			return;
		}
		ISelection selection = event.getSelection();
		if (selection instanceof IStructuredSelection)
		{
			Object item = ((IStructuredSelection)selection).getFirstElement();
			if (dialog.treeViewer.getExpandedState(item))
			{
				dialog.treeViewer.collapseToLevel(item, 1);
			}
			else
			{
				dialog.treeViewer.expandToLevel(item, 1);
			}
		}
	}
}
