/*
 * A double-click handler that expands or collapses one tree level when the dialog does not close
 * on that double-click.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Toggles expansion of the double-clicked element when the double-click does not confirm the selection
 */
class DoubleClickExpander implements IDoubleClickListener
{
    final TreeSelectionDialog dialog;

    DoubleClickExpander(TreeSelectionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void doubleClick(DoubleClickEvent event)
    {
        // Validation runs first so the status reflects the row that was just double-clicked.
        dialog.validateSelection();
        // If double-click confirmation is on and the status is OK, DefaultSelectListener closes
        // the dialog. Otherwise the click toggles expansion. Only the first selected element is
        // affected.
        if (!dialog.doubleClickConfirms || !dialog.status.isOK()) {
            ISelection selection = event.getSelection();
            if (selection instanceof IStructuredSelection) {
                Object item = ((IStructuredSelection) selection).getFirstElement();
                if (dialog.treeViewer.getExpandedState(item)) {
                    // A level of 1 opens or closes just the direct children, not the whole
                    // subtree.
                    dialog.treeViewer.collapseToLevel(item, 1);
                }
                else {
                    dialog.treeViewer.expandToLevel(item, 1);
                }
            }
        }
    }
}
