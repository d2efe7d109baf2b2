/*
 * Toggles the documentation tray of an ElementPickerDialog when its check tool item is clicked, by
 * reading and writing the dialog's package-visible tray fields. Opening first closes an open
 * guidance tray and unchecks its item, because closeTray takes no tray argument and the dialog
 * holds one tray at a time. The new tray is also registered as a selection listener; closing
 * unregisters it before the tray is dropped.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.ui.dialog.ElementSelectionTracker;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DocumentationToggleListener implements SelectionListener {
	final ElementPickerDialog dialog;

	DocumentationToggleListener(ElementPickerDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		if (dialog.documentationTray == null) {
			if (dialog.guidanceTray != null) {
				// toggle off the guidance
				dialog.closeTray();
				dialog.guidanceItem.setSelection(false);
				dialog.guidanceTray = null;
			}
			dialog.documentationTray = new ElementSelectionTracker(dialog.getFirstResult());
			dialog.documentationTray.showSummary(dialog.initialElement);
			dialog.openTray(dialog.documentationTray);
			dialog.addSelectionChangedListener(dialog.documentationTray);
		} else {
			dialog.removeSelectionChangedListener(dialog.documentationTray);
			dialog.documentationTray = null;
			dialog.closeTray();
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
