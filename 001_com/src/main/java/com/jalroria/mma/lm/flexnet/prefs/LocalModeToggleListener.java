/*
 * Handles the node-locked checkbox: disables the Check button until the change is applied, then
 * switches which configuration fields are enabled.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LocalModeToggleListener extends SelectionAdapter {
    
	final LicensePreferencePage page;
    
	LocalModeToggleListener(LicensePreferencePage preferencePage) {
		this.page = preferencePage;
    }

    public void widgetSelected(SelectionEvent e) {
        page.checkButton.setEnabled(false);
        page.updateEnabledState();
    }

}
