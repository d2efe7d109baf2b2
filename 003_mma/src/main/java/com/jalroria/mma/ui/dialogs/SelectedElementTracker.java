/*
 * Keeps the checked dialog's selectedElement in step with the list viewer's selection, so the
 * documentation tray can start on the row the user last chose.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

class SelectedElementTracker implements ISelectionChangedListener
{
    final CheckedElementSelectionDialog dialog;

    SelectedElementTracker(CheckedElementSelectionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        ISelection selection = event.getSelection();
        if (selection instanceof StructuredSelection) {
            // The last element of the list is used. For example, a selection of [a, b, c] stores
            // c, and an empty selection stores null. The cast assumes the rows are EModelElement,
            // which ElementContentProvider ensures.
            List list = ((StructuredSelection) selection).toList();
            if (list.isEmpty()) {
                dialog.selectedElement = null;
            }
            else {
                dialog.selectedElement = (EModelElement) list.get(list.size() - 1);
            }
        }
    }
}
