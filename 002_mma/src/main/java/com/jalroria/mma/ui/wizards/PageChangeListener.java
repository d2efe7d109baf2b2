/*
 * Installs the description tray when a TextTargetReceiver page is shown and hands that page the
 * current text target. Leaving for any other page puts the tray button's saved image and listeners
 * back.
 */
package com.jalroria.mma.ui.wizards;

import java.util.Set;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;

class PageChangeListener implements IPageChangedListener {
	final NewModelWizard wizard;
	private final WizardDialog dialog;

	PageChangeListener(NewModelWizard wizard, WizardDialog dialog) {
		this.wizard = wizard;
		this.dialog = dialog;
	}

	public void pageChanged(final PageChangedEvent event) {
		try {
			final Object selectedPage = event.getSelectedPage();
			if (selectedPage instanceof TextTargetReceiver) {
				// Installs the tray when there is no button yet or the button no longer shows the
				// tray image.
				if (wizard.trayButton == null || !wizard.trayImage.equals(wizard.trayButton.getImage()))
					wizard.installTray(dialog);
				wizard.targetPage = (TextTargetReceiver) selectedPage;
				wizard.targetPage.setTextTarget(wizard.textTarget);
			} else if (wizard.trayButton != null && wizard.trayImage.equals(wizard.trayButton.getImage())) {
				wizard.trayButton.setImage(wizard.savedTrayImage);
				wizard.trayButton.removeSelectionListener(wizard.trayListener);
				for (Listener listener : (Set<Listener>) wizard.savedListeners)
					wizard.trayButton.addListener(SWT.Selection, listener);
				return;
			}
		} catch (final Exception ex) {
			// ignore
		}
	}
}
