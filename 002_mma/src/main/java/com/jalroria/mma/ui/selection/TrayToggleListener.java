package com.jalroria.mma.ui.selection;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener that displays the documentation panel when the button is pressed
 */
class TrayToggleListener implements SelectionListener {

    final TrayListDialog dialog;

	TrayToggleListener(TrayListDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Each press toggles the tray. While open, the tray listens to viewer selections so it follows
	 * the chosen element. On close it is unregistered before being dropped.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (dialog.documentationTray == null) {
	        dialog.documentationTray = new DocumentationTray(dialog.selectedElement);
		    dialog.documentationTray.setElement(
                    dialog.selectedElement);
			dialog.openTray(dialog.documentationTray);
			dialog.getViewer().addSelectionChangedListener(dialog.documentationTray);
		} else {
			dialog.getViewer().removeSelectionChangedListener(dialog.documentationTray);
       		dialog.documentationTray = null;
			dialog.closeTray();
		}
	}
}
