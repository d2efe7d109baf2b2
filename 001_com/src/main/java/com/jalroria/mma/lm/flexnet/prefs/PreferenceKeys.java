/*
 * Names the license preference keys and reads them from the shared PreferenceStore. It tells which
 * keys affect the license source, interprets the local and order flags, and builds the source
 * string handed to the license core.
 */
package com.jalroria.mma.lm.flexnet.prefs;

public final class PreferenceKeys {

    static final String ORDER_KEY 	= "com.jalroria.mma.flexnet.order";
    static final String LOCAL_KEY 	= "com.jalroria.mma.flexnet.local";
    static final String FILE_KEY 	= "com.jalroria.mma.flexnet.file";
	static final String HOST1_KEY 	= "com.jalroria.mma.flexnet.host1"; 
	static final String PORT1_KEY 	= "com.jalroria.mma.flexnet.port1";
	static final String HOST2_KEY 	= "com.jalroria.mma.flexnet.host2"; 
	static final String PORT2_KEY 	= "com.jalroria.mma.flexnet.port2";
	static final String HOST3_KEY 	= "com.jalroria.mma.flexnet.host3"; 
	static final String PORT3_KEY 	= "com.jalroria.mma.flexnet.port3";

	public static final boolean DISABLED 	= false;
	public static final boolean ENABLED 	= true;
	
	private PreferenceKeys() {
	}
	
	/**
	 * Lists the keys that change the license source; ORDER_KEY is left out, so changing the order
	 * setting does not make LicenseManager.onConfigChanged reload.
	 */
	public static boolean isKnownKey(String keyName) {
		if (
				keyName.equals(LOCAL_KEY)
			|| 	keyName.equals(FILE_KEY)
			|| 	keyName.equals(HOST1_KEY)
			|| 	keyName.equals(PORT1_KEY)
			|| 	keyName.equals(HOST2_KEY)
			|| 	keyName.equals(PORT2_KEY)
			|| 	keyName.equals(HOST3_KEY)
			||	keyName.equals(PORT3_KEY)
			){
			return true;
		} else {
			return false;
		}
	}
		
	/**
	 * True only when Boolean.parseBoolean accepts the stored value, that is "true" in any letter
	 * case; a missing key gives false.
	 */
	public static boolean isLocalMode() {
		String local = PreferenceStore.getInstance().getString(LOCAL_KEY);
		if (local != null && Boolean.parseBoolean(local)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isOrderEnabled() {
		String order = PreferenceStore.getInstance().getString(ORDER_KEY);
		if (order != null && Boolean.parseBoolean(order)) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * In node-locked mode the source is the license file path. Otherwise each server with a
	 * non-empty host adds port@host, joined with &. Example: host1 a, port1 27000, host2 empty,
	 * host3 c, port3 27001 give 27000@a&27001@c. With no hosts the result is empty.
	 */
	public static String buildServerList() {
        PreferenceStore settings = PreferenceStore.getInstance();
		if (PreferenceKeys.isLocalMode()) {
			return settings.getString(PreferenceKeys.FILE_KEY);
		} else {
			String result = "";
			String host1 = settings.getString(PreferenceKeys.HOST1_KEY);
			if (host1 != null && host1.length() > 0) {
				result = result + settings.getString(PreferenceKeys.PORT1_KEY) + "@" + host1;
			}
			String host2 = settings.getString(PreferenceKeys.HOST2_KEY);
			if (host2 != null && host2.length() > 0) {
				// The & is added only after an earlier entry, so a skipped first host leaves no
				// leading separator.
				result = result + (result.equals("") ? "" : "&") + settings.getString(PreferenceKeys.PORT2_KEY) + "@" + host2;
			}
			String host3 = settings.getString(PreferenceKeys.HOST3_KEY);
			if (host3 != null && host3.length() > 0) {
				result = result + (result.equals("") ? "" : "&") + settings.getString(PreferenceKeys.PORT3_KEY) + "@" + host3;
			}
			return result;
		}
	}
	
}
