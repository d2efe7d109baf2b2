/*
 * Defines the store keys for license settings and derives the license source from them. In
 * node-locked mode the source is the stored file path. Otherwise each server with a non-empty host
 * adds "port@host", and entries are joined with "&". For example, host1 "a" with port1 "27000", an
 * empty host2, and host3 "c" with port3 "27001" give "27000@a&27001@c".
 */
package com.jalroria.mma.lm.flexnet.prefs;

public final class LicenseSettings {

	static final String ORDER_KEY = "com.jalroria.mma.flexnet.order";
	static final String LOCAL_KEY = "com.jalroria.mma.flexnet.local";
	static final String FILE_KEY = "com.jalroria.mma.flexnet.file";
	static final String HOST1_KEY = "com.jalroria.mma.flexnet.host1";
	static final String PORT1_KEY = "com.jalroria.mma.flexnet.port1";

	static final String HOST2_KEY = "com.jalroria.mma.flexnet.host2";
	static final String PORT2_KEY = "com.jalroria.mma.flexnet.port2";

	static final String HOST3_KEY = "com.jalroria.mma.flexnet.host3";
	static final String PORT3_KEY = "com.jalroria.mma.flexnet.port3";

	/**
	 * Passed by PreferenceInitializer as defaults for the local and order flags.
	 */
	static final boolean FLAG_OFF = false;
	static final boolean FLAG_ON = true;

	private LicenseSettings() {
	}

	/**
	 * @param key
	 * @return if the given key is flexnet-related.
	 */
	public static boolean isFlexnetKey(String key) {
		// ORDER_KEY is left out, so changing it does not trigger LicenseManager to switch license
		// source.
		return (key.equals(LOCAL_KEY) || key.equals(FILE_KEY) || key
				.equals(HOST1_KEY) || key.equals(PORT1_KEY)
				|| key.equals(HOST2_KEY) || key.equals(PORT2_KEY)
				|| key.equals(HOST3_KEY) || key.equals(PORT3_KEY));
	}

	static boolean isNodeLocked() {

		String local = LicensePreferenceStore.getInstance().getValue(
				LicenseSettings.LOCAL_KEY);
		// True only for a stored "true", ignoring case; a missing key reads as false.
		boolean isLocal = ((local != null) && Boolean.parseBoolean(local));

		return isLocal;
	}

	/**
	 * @return true if the <Order license>-button should be shown.
	 */
	public static boolean isOrderingEnabled() {

		String order = LicensePreferenceStore.getInstance().getValue(
				LicenseSettings.ORDER_KEY);
		boolean isOrder = ((order != null) && Boolean.parseBoolean(order));

		return isOrder;
	}

	public static String getLicenseSource() {
		LicensePreferenceStore store = LicensePreferenceStore.getInstance();

		if (isNodeLocked()) {
			return store.getValue(FILE_KEY);
		}

		String startmark = "";

		String host1 = store.getValue(HOST1_KEY);
		if (host1 != null && host1.length() > 0) {
			// A port is used only together with a non-empty host; an empty port is still joined
			// as-is.
			startmark += store.getValue(PORT1_KEY) + "@" + host1;
		}

		String host2 = store.getValue(HOST2_KEY);
		if (host2 != null && host2.length() > 0) {
			// The "&" separator is added only when an earlier entry exists, so an empty host1 does
			// not leave a leading separator.
			startmark += (startmark.equals("") ? "" : "&")
					+ store.getValue(PORT2_KEY) + "@" + host2;
		}

		String host3 = store.getValue(HOST3_KEY);
		if (host3 != null && host3.length() > 0) {
			startmark += (startmark.equals("") ? "" : "&")
					+ store.getValue(PORT3_KEY) + "@" + host3;
		}

		// Empty when no host is set.
		return startmark;
	}
}
