/*
 * Toggles the guidance tray from its check tool item, mirroring the documentation toggle: an open
 * documentation tray is closed and its item unchecked first. The tray shows guidance taken from
 * the dialog's filter, which must be a GuidanceElementFilter. Unlike documentation, this tray
 * registers no selection listener.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class GuidanceToggleListener implements SelectionListener {
	final ElementPickerDialog dialog;

	GuidanceToggleListener(ElementPickerDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		if (dialog.guidanceTray == null) {
			if (dialog.documentationTray != null) {
				// toggle off the doc view
				dialog.closeTray();
				dialog.documentationItem.setSelection(false);
				dialog.documentationTray = null;
			}

			dialog.guidanceTray = new GuidanceTray(
					((GuidanceElementFilter) ElementPickerDialog.elementFilter).getGuidance());
			dialog.openTray(dialog.guidanceTray);
		} else {
			dialog.guidanceTray = null;
			dialog.closeTray();
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
