/*
 * Toggles the documentation tray of an ElementSelectionDialog: the first press opens an
 * ElementSelectionTracker for the current selection and subscribes it to table selection changes,
 * and the next press unsubscribes it, clears docTray and closes the tray, so a null docTray means
 * the tray is shut.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.ui.dialog.ElementSelectionTracker;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DocButtonListener implements SelectionListener {
	
	final ElementSelectionDialog dialog;
	
	DocButtonListener (ElementSelectionDialog dialog) {
		this.dialog = dialog;
	}
	
	public void widgetSelected(SelectionEvent e) {
		if (dialog.docTray == null) {
			dialog.docTray = new ElementSelectionTracker(dialog.selectedElement);
			dialog.docTray.showSummary(dialog.selectedElement);
			dialog.openTray(dialog.docTray);
			dialog.getTableViewer().addSelectionChangedListener(dialog.docTray);
		}
		else {
			dialog.getTableViewer().removeSelectionChangedListener(dialog.docTray);
			dialog.docTray = null;
			dialog.closeTray();
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// nothing to do
	}
}
