/*
 * Browser action that opens its address in the system browser and, when the launch fails, falls
 * back to a message dialog showing the address for manual copying.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.swt.program.Program;

class OpenLicenseLinkAction extends BrowserAction {

	public OpenLicenseLinkAction(String text, String toolTipText, String address, boolean hasDefault) {
		super(text, toolTipText, address, hasDefault);
	}
	
	@Override
	public void execute() {
		if (!Program.launch(this.address)) {
			String[] buttons = { "Ok" };
			UrlMessageDialog dialog = new UrlMessageDialog(
					"A web browser that shows the selected form could not be opened due to some limitations in your environment.\n" + 
					"To be able to get a license copy the URL below and paste it in a web browser.", buttons, address);
			dialog.open();
		}
	}

}
