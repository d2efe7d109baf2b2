/*
 * Toggles the documentation tray of an ElementSelectionDialog in the same way as
 * DocumentationToggleListener, using whether dialog.documentationTray is null to decide between
 * opening a new tracker on the current selection and tearing the existing one down.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.ui.dialog.ElementSelectionTracker;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener that displays the documentation panel when the button is pressed
 */
class TrayToggleListener implements SelectionListener {

    final ElementSelectionDialog dialog;

	TrayToggleListener(ElementSelectionDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		// The tracker both shows the initial summary and, once subscribed, follows later table
		// selections.
		if (dialog.documentationTray == null) {
	        dialog.documentationTray = new ElementSelectionTracker(dialog.selectedElement);
		    dialog.documentationTray.showSummary(
                    dialog.selectedElement);
			dialog.openTray(dialog.documentationTray);
			dialog.getTableViewer().addSelectionChangedListener(dialog.documentationTray);
		} else {
			// The listener is removed before the field is cleared, because removal needs the same
			// tracker instance that was added.
			dialog.getTableViewer().removeSelectionChangedListener(dialog.documentationTray);
       		dialog.documentationTray = null;
			dialog.closeTray();
		}
	}
}
