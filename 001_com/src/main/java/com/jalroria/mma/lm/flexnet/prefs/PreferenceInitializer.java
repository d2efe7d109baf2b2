/*
 * Registers default values in the shared PreferenceStore for the license file path, three server
 * hosts and ports, and the node-locked and order flags. A null host default becomes an empty
 * string and a port that does not parse becomes 27000.
 */
package com.jalroria.mma.lm.flexnet.prefs;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Initializes the default values for the preferences.
 * 
 */
public final class PreferenceInitializer extends AbstractPreferenceInitializer {

    PreferenceStore settings = PreferenceStore.getInstance();
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
	 * ()
	 */
	public void initializeDefaultPreferences() {
		
	    // The default file path depends on the running OS; see LicensePaths.getLicenseFilePath.
	    settings.setDefault(PreferenceKeys.FILE_KEY, LicensePaths.getLicenseFilePath());
		setDefaultString(PreferenceKeys.HOST1_KEY, LicensePaths.host1Default, "");
		setDefaultString(PreferenceKeys.HOST2_KEY, LicensePaths.host2Default, "");
		setDefaultString(PreferenceKeys.HOST3_KEY, LicensePaths.host3Default, "");
        setDefaultPort(PreferenceKeys.PORT1_KEY, LicensePaths.port1Default, LicensePaths.defaultPort);
        setDefaultPort(PreferenceKeys.PORT2_KEY, LicensePaths.port2Default, LicensePaths.defaultPort);
        setDefaultPort(PreferenceKeys.PORT3_KEY, LicensePaths.port3Default, LicensePaths.defaultPort);
        settings.setDefault(PreferenceKeys.LOCAL_KEY, PreferenceKeys.DISABLED);
        settings.setDefault(PreferenceKeys.ORDER_KEY, PreferenceKeys.ENABLED);
	}

	private void setDefaultString(String key, String value, String defaultValue) {
	    // Only a null value falls back to defaultValue; any other value, empty included, is used
	    // as given.
	    if (value == null) {
	        settings.setDefault(key, defaultValue);
	    } else {
	        settings.setDefault(key, value);
	    }
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text, so a value such
	 * as 2700a falls back to defaultValue, 27000.
	 */
	private void setDefaultPort(String key, String value, int defaultValue) {
	    try {
            settings.setDefault(key, Integer.parseInt(value));
	    } catch (NumberFormatException e) {
	        // not a number, use the default port
	        settings.setDefault(key, defaultValue);
	    }
	}
	
}
