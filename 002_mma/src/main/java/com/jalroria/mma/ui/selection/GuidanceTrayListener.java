/*
 * Toggles the guidance tray of a ModelElementSelectionDialog. Opening it first closes any
 * documentation tray and unchecks that button, so only one tray is shown. The tray is built from
 * the kind of the dialog's filter, which is cast to ModelFilterBase; the dialog adds this button
 * only for such filters.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.ui.dialogs.GuidanceTray;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listens to a selection of the button which opens the guidance tray.
 */
class GuidanceTrayListener implements SelectionListener {

    final ModelElementSelectionDialog dialog;

    GuidanceTrayListener(ModelElementSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void widgetSelected(SelectionEvent e) {
        if (dialog.guidanceTray == null) {
            if (dialog.documentationTray != null) {
                dialog.closeTray();
                dialog.documentationButton.setSelection(false);
                dialog.documentationTray = null;
            }
            dialog.guidanceTray = new GuidanceTray(((ModelFilterBase) dialog.selector).getKind());
            dialog.openTray(dialog.guidanceTray);
        }
        else {
            dialog.guidanceTray = null;
            dialog.closeTray();
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // do nothing
    }

}
