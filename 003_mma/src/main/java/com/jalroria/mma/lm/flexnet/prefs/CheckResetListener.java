package com.jalroria.mma.lm.flexnet.prefs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Shared by the file, host and port fields. Any edit disables Check, and Apply re-enables it.
 */
class CheckResetListener implements ModifyListener {

	final LicensePreferencePage page;

	CheckResetListener(LicensePreferencePage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		// checking stays disabled until the changed settings are applied
		page.checkButton.setEnabled(false);
	}
}
