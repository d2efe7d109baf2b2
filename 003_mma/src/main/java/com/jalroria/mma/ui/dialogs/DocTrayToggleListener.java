/*
 * A handler for the documentation tool item that opens or closes an ElementSelectionTracker tray.
 * It uses the dialog's docTray field as the record of whether the tray is open, and it hooks the
 * tray into the viewer's selection events only while the tray is shown.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.ui.dialog.ElementSelectionTracker;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DocTrayToggleListener implements SelectionListener
{
    final CheckedElementSelectionDialog dialog;

    DocTrayToggleListener(CheckedElementSelectionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        if (dialog.docTray == null) {
            // The tray is seeded with the current selection, which may be null, so it has content
            // as soon as it opens.
            dialog.docTray = new ElementSelectionTracker(dialog.selectedElement);
            dialog.docTray.showSummary(dialog.selectedElement);
            dialog.openTray(dialog.docTray);
            // Registering the tray as a selection listener lets it follow later selection changes
            // for as long as it stays open.
            dialog.getViewer().addSelectionChangedListener(dialog.docTray);
        }
        else {
            // The tray is detached from selection events before it is closed, so it stops being
            // notified once it is gone.
            dialog.getViewer().removeSelectionChangedListener(dialog.docTray);
            dialog.docTray = null;
            dialog.closeTray();
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent event)
    {
    }
}
