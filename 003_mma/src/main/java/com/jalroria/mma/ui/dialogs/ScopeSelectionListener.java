/*
 * Switches the picker to the scope bound to its radio button, rebuilding the tree input and
 * restoring the last selection.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ScopeSelectionListener implements SelectionListener {
	private ElementScope scope;
	final ElementPickerDialog dialog;

	public ScopeSelectionListener(final ElementPickerDialog dialog, ElementScope scope) {
		this.dialog = dialog;
		this.scope = scope;
	}

	public void widgetSelected(final SelectionEvent e) {
		// Acts only when the button's scope differs from the current one, so an event for the
		// already current scope changes nothing.
		if (ElementPickerDialog.scope != scope) {
			// The current selection, if it is a model element, replaces initialElement so it
			// survives the rebuild and becomes the filter's root.
			Object obj = dialog.getFirstResult();
			if (obj instanceof EModelElement) {
				dialog.initialElement = (EModelElement) obj;
			}
			ElementPickerDialog.elementFilter.setRoot(dialog.initialElement);
			ElementPickerDialog.scope = scope;
			// Recursion is on only for the referenced-models scope, the same scope in which the
			// content provider gathers related elements recursively.
			if (ElementScope.REFERENCED_MODELS_SCOPE.equals(ElementPickerDialog.scope)) {
				ElementPickerDialog.elementFilter.setRecursive(true);
			} else {
				ElementPickerDialog.elementFilter.setRecursive(false);
			}
			ScopedElementList input = new ScopedElementList(dialog.modelContext, scope);
			// The new input is set on both the dialog and its tree viewer, and the tree and
			// message label are then re-enabled.
			dialog.setInput(input);
			dialog.getTreeViewer().setInput(input);
			dialog.getTreeViewer().getTree().setEnabled(true);
			ElementPickerDialog.messageArea.setEnabled(true);

			// update and refresh also the tree viewer
			dialog.treeProvider.setCacheKey(dialog.initialElement);
			// The cache key is set before reselecting, because revealing the element asks the
			// content provider for parents that are looked up under that key.
			if (dialog.initialElement != null) {
				dialog.getTreeViewer().setSelection(new StructuredSelection(dialog.initialElement), true);
			}
			dialog.getTreeViewer().refresh();

			dialog.refresh();
		}
	}

	public void widgetDefaultSelected(final SelectionEvent e) {
	}

}
