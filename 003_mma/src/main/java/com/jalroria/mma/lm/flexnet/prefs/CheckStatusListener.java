/*
 * Refreshes the page's one-line status from the licenses currently checked out, then shows the
 * full license report in a warning dialog.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import com.jalroria.mma.lm.flexnet.manager.LicenseManager;
import com.jalroria.mma.ui.common.CommonUi;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CheckStatusListener extends SelectionAdapter {

	final LicensePreferencePage page;

	CheckStatusListener(LicensePreferencePage page) {
		super();
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		page.statusText.setText(LicenseManager.getLicenseStatus());
		CommonUi.showWarning("Available License Status",
				LicenseManager.getStatusReport());
	}
}
