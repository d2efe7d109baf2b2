package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * updates the wizard buttons whenever the selection changes
 * 
 */
class WizardButtonRefresher implements SelectionListener {

	private final ItemPropertiesPage page;

	/**
	 * @param page
	 */
	WizardButtonRefresher(ItemPropertiesPage page) {
		this.page = page;
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// not needed
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Makes the wizard container re-query page completion and canFinish. The page must already
		// belong to a wizard.
		page.getWizard().getContainer().updateButtons();
	}

}
