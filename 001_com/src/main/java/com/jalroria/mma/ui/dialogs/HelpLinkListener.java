/*
 * Selection listener that, when the link is selected, asks the workbench help system to display
 * the bundled user manual; default selection does nothing.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

class HelpLinkListener implements SelectionListener {

	final LicenseDialog host;

	HelpLinkListener(LicenseDialog host) {
		this.host = host;
	}

	public void widgetSelected(SelectionEvent e) {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final IWorkbenchHelpSystem workbenchHelpSystem = workbench.getHelpSystem();
		// The href starts with the plug-in id, followed by the path inside that plug-in.
		workbenchHelpSystem.displayHelpResource("/com.jalroria.mma.core/help/MetaModelAgent_UserManual.pdf");
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
