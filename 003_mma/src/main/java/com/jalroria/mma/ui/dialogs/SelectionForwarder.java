/*
 * Copies each new tree selection into the tree dialog's result and then revalidates it. This keeps
 * the OK state and status line matching what is selected.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class SelectionForwarder implements ISelectionChangedListener
{
    final TreeSelectionDialog dialog;

    SelectionForwarder(TreeSelectionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        // The result is set before validation because validateSelection passes getResult() to the
        // validator.
        dialog.setResultList(((IStructuredSelection) event.getSelection()).toList());
        dialog.validateSelection();
    }
}
