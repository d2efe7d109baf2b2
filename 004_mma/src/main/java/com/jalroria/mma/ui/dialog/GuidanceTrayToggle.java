/*
 * Opens or closes a guidance tray in a tray dialog on each selection, using the tray's own open
 * flag to choose.
 */
package com.jalroria.mma.ui.dialog;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class GuidanceTrayToggle implements SelectionListener 
{
	private final GuidanceTray tray;
	private final TrayDialog dialog;
	
	GuidanceTrayToggle (GuidanceTray tray, TrayDialog dialog) 
	{
		this.tray = tray;
		this.dialog = dialog;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) 
	{
		if (tray.isOpen ()) {
			dialog.closeTray ();
			// The flag must be set here, because the tray never updates it; it changes only after
			// the dialog call returns.
			tray.setOpen(false);
		}
		else {
			dialog.openTray (tray);
			tray.setOpen(true);
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) 
	{
	}
}
