/*
 * Toggles the guidance tray of a HelpWizardDialog each time its control is selected.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TrayToggleListener implements SelectionListener {

    final HelpWizardDialog owner;

    TrayToggleListener(HelpWizardDialog owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        if (owner.pageController == null) {
            // Opening creates the tray contents first, so previewText exists before it becomes the
            // text target and the current page is sent to it again.
            owner.pageController = new PropertyTray(owner);
            owner.openTray(owner.pageController);
            owner.textTarget = owner.pageController.previewText;
            owner.notifyPageChanged(owner.getCurrentPage());
        } else {
            // On close the target is cleared and the page notified again before the tray closes,
            // so that refresh no longer writes to the tray's view.
            owner.pageController = null;
            owner.textTarget = null;
            owner.notifyPageChanged(owner.getCurrentPage());
            owner.closeTray();
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) {

    }
}
