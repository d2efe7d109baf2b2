/*
 * Gives a TrayDialog a help control built by GuidanceTray.createToggleBar, paired with a
 * GuidanceTray for the PropertyDefinition passed in.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.definition.PropertyDefinition;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A simple TrayDialog that displays help information in a GuidanceTray. 
 */
public class HelpTrayDialog extends TrayDialog {

	private final PropertyDefinition helpInfo;
	
	protected HelpTrayDialog(Shell parentShell, PropertyDefinition helpInfo) {
		super(parentShell);
		this.helpInfo = helpInfo;
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.TrayDialog#createHelpControl(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createHelpControl(Composite parent) {
		// A new GuidanceTray is made each time the help control is created, all for the same
		// helpInfo.
		return GuidanceTray.createToggleBar(parent, this, new GuidanceTray(helpInfo));
	}
}
