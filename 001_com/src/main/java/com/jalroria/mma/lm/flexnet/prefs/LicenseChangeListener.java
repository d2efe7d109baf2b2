/*
 * Callback that receives the name of a changed license preference key.
 */
package com.jalroria.mma.lm.flexnet.prefs;

public interface LicenseChangeListener {

	void onSettingChanged(String key);
	
}
