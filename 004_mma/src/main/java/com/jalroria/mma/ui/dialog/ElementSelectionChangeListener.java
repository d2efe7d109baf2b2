package com.jalroria.mma.ui.dialog;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * A selection listener to track element selections.
 */
class ElementSelectionChangeListener implements ISelectionChangedListener {

	/**
	 * The dialog.
	 */
	final ElementSelectionDialog dialog;

	/**
	 * Creates a new ElementSelectionChangeListener
	 *
	 * @param dialog
	 *            The dialog.
	 */
	ElementSelectionChangeListener(final ElementSelectionDialog dialog) {
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#
	 * selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		final ISelection selection = event.getSelection();
		// Other selection types are ignored, leaving selectedElement unchanged.
		if (selection instanceof StructuredSelection) {
			final List selectedItems = ((StructuredSelection) selection)
					.toList();
			// An empty selection clears the element. Otherwise the last list entry wins, and the
			// cast throws if that entry is not an EModelElement.
			if (selectedItems.isEmpty()) {
				this.dialog.selectedElement = null;
			} else {
				/*
				 * Track the last element of the selection.
				 */
				this.dialog.selectedElement = (EModelElement) selectedItems
						.get(selectedItems.size() - 1);
			}
		}
	}
}
