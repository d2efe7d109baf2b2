/*
 * Disables the preference page's Check button on any text edit, so Check stays off until
 * performApply re-enables it.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CheckResetListener implements ModifyListener {

	final LicensePreferencePage page;
	
    CheckResetListener(LicensePreferencePage page) {
		this.page = page;
    }

    public void modifyText(ModifyEvent e) {
        page.checkButton.setEnabled(false);
    }
    
}
