/*
 * Opens or closes the element description tray as the toggle button changes. The current
 * text-target page is then pointed at the tray's description area, or at null.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TrayToggleListener implements SelectionListener {
	final NewModelWizard wizard;
	private final WizardDialog dialog;

	TrayToggleListener(NewModelWizard wizard, WizardDialog dialog) {
		this.wizard = wizard;
		this.dialog = dialog;
	}

	public void widgetSelected(@SuppressWarnings("unused") SelectionEvent e) {
		if (wizard.trayButton.getSelection()) {
			wizard.tray = new ElementDescriptionTray();
			dialog.openTray(wizard.tray);
			wizard.textTarget = wizard.tray.descriptionArea;
		} else {
			wizard.tray = null;
			wizard.textTarget = null;
			dialog.closeTray();
		}
		// With no target page yet, only the wizard's textTarget changes. PageChangeListener passes
		// it on when such a page is shown.
		if (wizard.targetPage != null)
			wizard.targetPage.setTextTarget(wizard.textTarget);
	}

	public void widgetDefaultSelected(@SuppressWarnings("unused") SelectionEvent e) {
		// ignore
	}
}
