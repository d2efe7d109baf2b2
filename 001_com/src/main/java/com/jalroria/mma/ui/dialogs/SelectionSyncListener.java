/*
 * On each tree selection change, copies the selected elements into the dialog's result list and
 * then re-validates, so the dialog's status matches the current selection.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class SelectionSyncListener implements ISelectionChangedListener
{
  TreeSelectionDialog dialog;
  
 	SelectionSyncListener(TreeSelectionDialog owner)
 	{
 	  dialog= owner;
 	}

	public void selectionChanged(SelectionChangedEvent event)
	{
		dialog.setResultList(((IStructuredSelection)event.getSelection()).toList());
		dialog.validateSelection();
	}
}
