/*
 * Builds the dialog's widgets, then selects and reveals the initial elements and re-validates; the
 * widgets must exist before treeViewer can take the selection.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.StructuredSelection;

class InitialSelectionRunnable implements Runnable
{
	TreeSelectionDialog dialog;
  
 	InitialSelectionRunnable(TreeSelectionDialog dialog)
 	{
 	  this.dialog= dialog;
 	}

	public void run()
	{
		dialog.createWidgets();
		dialog.treeViewer.setSelection(new StructuredSelection(dialog.getInitialElementSelections()), true); 
		dialog.validateSelection();
	}
}
