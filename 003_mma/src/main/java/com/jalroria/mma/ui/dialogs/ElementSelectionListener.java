/*
 * Keeps ElementSelectionDialog's selectedElement and OK button in step with the table selection:
 * an empty selection clears the element and disables OK, otherwise the last element of the
 * selection list becomes selectedElement and OK is enabled.
 */
package com.jalroria.mma.ui.dialogs;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

class ElementSelectionListener implements ISelectionChangedListener {

	final ElementSelectionDialog dialog;
	
	ElementSelectionListener (ElementSelectionDialog dialog) {
		this.dialog = dialog;
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		// Selections that are not structured selections change nothing.
		if (selection instanceof StructuredSelection) {
			List elements = ((StructuredSelection) selection).toList();
			if (elements.isEmpty()) {
				dialog.selectedElement = null;
				dialog.getOkButton().setEnabled(false);
			}
			else {
//				 TODO remove unsafe cast
				dialog.selectedElement = (EModelElement) elements.get(elements.size() - 1);
				dialog.getOkButton().setEnabled(true);
			}
		}
	}
}
