package com.jalroria.mma.ui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * the help button is never available
 * 
 */
public class NoHelpWizardDialog extends WizardDialog {
	/**
	 * Returning false keeps JFace from offering a help button for any wizard shown in this dialog.
	 */
	@Override
	public boolean isHelpAvailable() {
		return false;
	}
	
	/**
	 * @param parentShell
	 * @param newWizard
	 */
	public NoHelpWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}

}
