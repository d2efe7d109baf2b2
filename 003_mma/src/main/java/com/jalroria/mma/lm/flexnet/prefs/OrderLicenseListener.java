/*
 * Opens the license dialog with the page's shell as parent, titled "Order a license", when the
 * order button is clicked.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import com.jalroria.mma.ui.dialogs.LicenseDialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OrderLicenseListener extends SelectionAdapter {

	final LicensePreferencePage page;

	OrderLicenseListener(LicensePreferencePage page) {
		super();
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		LicenseDialog.showLicenseStatus(page.getShell(), "Order a license");
	}
}
