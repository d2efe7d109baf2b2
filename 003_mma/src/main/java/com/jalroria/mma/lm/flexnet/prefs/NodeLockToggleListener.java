/*
 * Reacts to the node-locked checkbox. It disables Check until the change is applied, then swaps
 * which license inputs can be edited.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NodeLockToggleListener extends SelectionAdapter {

	final LicensePreferencePage page;

	NodeLockToggleListener(LicensePreferencePage page) {
		super();
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {

		// checking stays disabled until the changed settings are applied
		page.checkButton.setEnabled(false);
		page.updateEnabledState();
	}
}
