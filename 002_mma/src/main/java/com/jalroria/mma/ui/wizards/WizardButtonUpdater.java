/*
 * Makes any selection on its widget ask the page's wizard container to refresh its buttons, so
 * Next and Finish follow the page's current state.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class WizardButtonUpdater
	implements SelectionListener
{
	WizardButtonUpdater(PropertiesWizardPage wizard)
	{
		this.wizard = wizard;
	}
	
	public void widgetDefaultSelected(SelectionEvent e)
	{
	    //do nothing
	}

	public void widgetSelected(SelectionEvent e)
	{
		wizard.getWizard().getContainer().updateButtons();
	}
	
	private final PropertiesWizardPage wizard;
}
