/*
 * Opens or closes the guidance tray on each click of the dialog's check tool item, keeping the
 * dialog's tray, descriptionArea and the current page's text target in step.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class HelpTrayToggleListener implements SelectionListener {

    final GuidedWizardDialog dialog;

    HelpTrayToggleListener(GuidedWizardDialog dialog) {
        this.dialog = dialog;
    }

    public void widgetSelected(SelectionEvent selectionEvent) {
        if (dialog.tray == null) {
            dialog.tray = new ElementDescriptionTray();
            dialog.openTray(dialog.tray);
            // The browser view exists only after openTray has created the tray contents, so it is
            // read afterwards.
            dialog.descriptionArea = dialog.tray.descriptionArea;
            // sync selection
            dialog.syncDescription(dialog.getCurrentPage());
        } else {
            // The page is detached before closeTray so it no longer writes to the tray's browser
            // view.
            dialog.tray = null;
            dialog.descriptionArea = null;
            // sync deselection
            dialog.syncDescription(dialog.getCurrentPage());
            dialog.closeTray();
        }
    }

    /**
     * Default selection is ignored; only a plain click toggles the tray.
     */
    public void widgetDefaultSelected(SelectionEvent selectionEvent) {
    }
}
