/*
 * Validates the picker's selection. An empty selection disables the OK button and gives an info
 * status, and several items in single-selection mode give a warning. Otherwise the status is OK
 * only when the filter accepts every selected item, and an error if it does not.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

class ElementSelectionValidator implements ISelectionStatusValidator {
	ElementFilter filter;
	TreeSelectionDialog dialog;

	public ElementSelectionValidator(ElementFilter filter, TreeSelectionDialog dialog) {
		this.filter = filter;
		this.dialog = dialog;
	}

	@Override
	public IStatus validate(Object[] selection) {
		if (selection.length == 0) {
			dialog.getOkButton().setEnabled(false);
			return new Status(IStatus.INFO, "com.jalroria.mma", 0, "No Selection", null);
		}

		// The multi-selection check runs before the filter check, so an over-large selection warns
		// even when every item is valid.
		if (!dialog.isMultiSelection() && selection.length > 1) {
			return new Status(IStatus.WARNING, "com.jalroria.mma", 0, "Multiple selection is not allowed", null);
		}
		if (allValid(selection)) {
			return new Status(IStatus.OK, "com.jalroria.mma", 0, "", null);
		} else {
			return new Status(IStatus.ERROR, "com.jalroria.mma", 0, "Invalid selection", null);
		}
	}

	private boolean allValid(Object[] selection) {
		// Stops at the first item the filter rejects.
		for (Object sel : selection) {
			if (!filter.matchesItem(sel)) {
				return false;
			}
		}
		return true;
	}
}
