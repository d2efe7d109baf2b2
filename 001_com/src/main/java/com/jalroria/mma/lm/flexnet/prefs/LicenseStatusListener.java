/*
 * On selection, puts the license manager's license file name into the page's status field, then
 * shows the manager's server list in an information dialog.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import com.jalroria.mma.lm.flexnet.feature.LicenseManager;
import com.jalroria.mma.ui.common.DialogUtils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LicenseStatusListener extends SelectionAdapter
{
	final LicensePreferencePage page;

	LicenseStatusListener(LicensePreferencePage page)
	{
		this.page = page;
	}

	public void widgetSelected(SelectionEvent actionEvent)
	{
		this.page.statusText.setText(LicenseManager.getLicenseFileName());
		DialogUtils.showInfo("Available License Status", LicenseManager.getServers());
	}
}
