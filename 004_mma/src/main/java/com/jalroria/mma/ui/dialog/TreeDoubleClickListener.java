/*
 * On a double-click in the owner's tree, expands or collapses the clicked item by one level,
 * unless the dialog accepts on double-click and its status is OK.
 */
package com.jalroria.mma.ui.dialog;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

class TreeDoubleClickListener implements IDoubleClickListener {
	final ElementDialogHost owner;
	TreeDoubleClickListener(ElementDialogHost owner) {
		this.owner = owner;
	}

	public void doubleClick(final DoubleClickEvent event) {
		owner.updateStatus();
		// Status is recomputed first; when double-click acceptance is on and the status is OK,
		// this listener does nothing.
		if (!owner.acceptOnDoubleClick || !owner.status.isOK()) {
			final ISelection selection = event.getSelection();
			if (selection instanceof IStructuredSelection) {
				// Only the first selected item is toggled, and level 1 shows or hides just its
				// direct children.
				final Object item = ((IStructuredSelection) selection).getFirstElement();
				if (owner.treeViewer.getExpandedState(item)) {
					owner.treeViewer.collapseToLevel(item, 1);
				} else {
					owner.treeViewer.expandToLevel(item, 1);
				}
			}
		}
	}
}
