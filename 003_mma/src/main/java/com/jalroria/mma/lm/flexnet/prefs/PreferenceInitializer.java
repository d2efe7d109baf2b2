package com.jalroria.mma.lm.flexnet.prefs;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Registers default values for every license key in LicensePreferenceStore.
 */
public final class PreferenceInitializer extends AbstractPreferenceInitializer {

	LicensePreferenceStore store = LicensePreferenceStore.getInstance();

	@Override
	public void initializeDefaultPreferences() {

		// Set path to the default location of license file
		store.setDefaultValue(LicenseSettings.FILE_KEY, LicensePaths.getLicenseFilePath());

		// Set default values for all hosts
		setDefaultHost(LicenseSettings.HOST1_KEY, LicensePaths.defaultHost1, "");
		setDefaultHost(LicenseSettings.HOST2_KEY, LicensePaths.defaultHost2, "");
		setDefaultHost(LicenseSettings.HOST3_KEY, LicensePaths.defaultHost3, "");

		// Set the port number (to the default port if not a number)
		setDefaultPort(LicenseSettings.PORT1_KEY, LicensePaths.defaultPort1, LicensePaths.DEFAULT_PORT);
		setDefaultPort(LicenseSettings.PORT2_KEY, LicensePaths.defaultPort2, LicensePaths.DEFAULT_PORT);
		setDefaultPort(LicenseSettings.PORT3_KEY, LicensePaths.defaultPort3, LicensePaths.DEFAULT_PORT);

		// By default use server-based licensing
		store.setDefaultBoolean(LicenseSettings.LOCAL_KEY, LicenseSettings.FLAG_OFF);

		// By default, enable the 'order a license' button
		store.setDefaultBoolean(LicenseSettings.ORDER_KEY, LicenseSettings.FLAG_ON);
	}

	/**
	 * Only null falls back to deflt; an empty string is kept as it is.
	 */
	private void setDefaultHost(String key, String value, String deflt) {
		if (value == null) {
			store.setDefaultValue(key, deflt);
		} else {
			store.setDefaultValue(key, value);
		}
	}

	/**
	 * An unparseable port, including "" or null, falls back to deflt, e.g. "" gives 27000.
	 */
	private void setDefaultPort(String key, String value, int deflt) {
		try {
			store.setDefaultInt(key, Integer.parseInt(value));
		} catch (NumberFormatException e) {

			// Not a number, use default
			store.setDefaultInt(key, deflt);
		}
	}
}
