/*
 * Keeps dialog.selectedElement in step with the table selection and enables the OK button only
 * while something is selected; the tray toggle listeners read that field when they open the
 * documentation tray.
 */
package com.jalroria.mma.ui.selection;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Listener which tracks the last selected element and saves in the parent dialog.
 */
class SelectedElementTracker implements ISelectionChangedListener {

    final ElementSelectionDialog dialog;

	SelectedElementTracker(ElementSelectionDialog dialog) {
		this.dialog = dialog;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		// Selections that are not structured are ignored, leaving both the field and the button
		// state as they were.
		if (selection instanceof StructuredSelection) {
			List list = ((StructuredSelection) selection).toList();
			if (list.isEmpty()) {
				dialog.selectedElement = null;
				dialog.getOkButton().setEnabled(false);
			} else {
				// With several rows selected the last one in the list is kept; for example a
				// selection [A, B] records B.
				dialog.selectedElement = (EModelElement) list.get(list.size()
						 - 1);
				dialog.getOkButton().setEnabled(true);
			}
		}
	}
}
