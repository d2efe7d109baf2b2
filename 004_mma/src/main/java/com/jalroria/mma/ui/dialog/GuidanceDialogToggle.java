/*
 * Opens or closes the dialog's description tray on each selection of the guidance item. It keeps
 * the dialog's tray and guidance-control fields in step, then lets the subclass react.
 */
package com.jalroria.mma.ui.dialog;

import com.jalroria.mma.ui.wizards.ElementDescriptionTray;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class GuidanceDialogToggle implements SelectionListener 
{
	final GuidanceTrayDialog dialog;
	
	GuidanceDialogToggle (final GuidanceTrayDialog dialog) 
	{
		this.dialog = dialog;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// A null tray field alone means no tray is shown, so it decides between opening and
		// closing.
		if (dialog.wizardTray == null) {
			dialog.wizardTray = new ElementDescriptionTray();
			dialog.openTray (dialog.wizardTray);
			dialog.guidanceControl = dialog.wizardTray.descriptionArea;
		} else {
		    // Both fields are cleared so the next selection opens a fresh tray.
		    dialog.wizardTray = null;
			dialog.guidanceControl = null;
			dialog.closeTray();
		}
		// allow subclass to handle "on" & "off" events
		dialog.onGuidanceToggled();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) 
	{
	}
}
