/*
 * On selection, opens the license dialog titled "Order a license" over the preference page's
 * shell; the page is used only for that shell.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import com.jalroria.mma.ui.dialogs.LicenseDialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OrderLicenseListener extends SelectionAdapter
{
	final LicensePreferencePage page;

	OrderLicenseListener(LicensePreferencePage page)
	{
		this.page = page;
	}

	public void widgetSelected(SelectionEvent actionEvent)
	{
		LicenseDialog.showLicenseStatus(this.page.getShell(), "Order a license");
	}
}
