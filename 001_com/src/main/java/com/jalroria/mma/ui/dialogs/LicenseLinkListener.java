/*
 * Selection listener that opens the license page in the system browser and, when the platform
 * cannot launch it, shows a message dialog holding the address so the user can copy it.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.program.Program;

class LicenseLinkListener implements SelectionListener {

	final LicenseDialog host;

	LicenseLinkListener(LicenseDialog host) {
		this.host = host;
	}

	public void widgetSelected(SelectionEvent e) {
		final String url = "http://www.license-portal.example/licenses.html";
		// Program.launch returns false when no program could open the address.
		if (!Program.launch(url)) {
			String[] buttons = { "Ok" };
			UrlMessageDialog dialog = new UrlMessageDialog(
					"A web browser that shows the selected page could not be opened due to some limitations in your environment.\n" + 
					"To be able to view the page copy the URL below and paste it in a web browser.", buttons, url);
			dialog.open();
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
