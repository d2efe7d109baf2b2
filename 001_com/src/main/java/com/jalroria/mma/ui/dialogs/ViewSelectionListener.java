/*
 * Records the chosen browser action as the host license dialog's selected option when its control
 * is selected; default selection does nothing.
 */
package com.jalroria.mma.ui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ViewSelectionListener implements SelectionListener {
	final LicenseDialog host;
	
	private final BrowserAction view;

	ViewSelectionListener(LicenseDialog host, BrowserAction view) {
		this.host = host;
		this.view = view;
	}

	public void widgetSelected(SelectionEvent e) {
		host.selectedOption = view;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
