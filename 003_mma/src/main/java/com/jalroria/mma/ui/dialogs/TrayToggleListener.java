/*
 * A tool item handler that opens or closes a guidance tray on a TrayDialog, based on the tray's
 * own open flag.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TrayToggleListener implements SelectionListener
{
    private final GuidanceTray tray;
    private final TrayDialog dialog;

    TrayToggleListener(GuidanceTray tray, TrayDialog dialog)
    {
        this.tray = tray;
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        if (tray.isTrayOpen()) {
            // The flag is updated only after the tray has actually been closed or opened, so it
            // keeps matching the dialog's state.
            dialog.closeTray();
            tray.setTrayOpen(false);
        }
        else {
            dialog.openTray(tray);
            tray.setTrayOpen(true);
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }
}
