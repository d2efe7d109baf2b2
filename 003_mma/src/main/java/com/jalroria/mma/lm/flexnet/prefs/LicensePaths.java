/*
 * Holds fixed install locations for the license and options files, plus default server hosts and
 * ports for PreferenceInitializer to seed into the store.
 */
package com.jalroria.mma.lm.flexnet.prefs;

class LicensePaths {

	private static final String LICENSE_FILE_NAME = "metamodelagent.lic";
	private static final String OPTIONS_FILE_NAME = "metamodelagent.opt";
	private static final String LINUX_INSTALL_DIR = "/opt/vendor/metamodelagent/";
	private static final String WINDOWS_PROGRAM_FILES_DIR = "C:\\Program Files\\Vendor\\MetaModelAgent\\";
	private static final String WINDOWS_PROGRAM_FILES_X86_DIR = "C:\\Program Files (x86)\\Vendor\\MetaModelAgent\\";

	/**
	 * Read by PreferenceInitializer; a null host falls back to its default there.
	 */
	static String defaultHost1 = "";
	static String defaultHost2 = "";
	static String defaultHost3 = "";

	static String defaultPort1 = "";
	static String defaultPort2 = "";
	static String defaultPort3 = "";

	/**
	 * Used as the port default whenever a configured port string does not parse as an integer.
	 */
	static final int DEFAULT_PORT = 27000;

	private LicensePaths() {
	}

	/**
	 * Picks the directory from the "os.name" and "os.arch" system properties.
	 */
	static String getLicenseFilePath() {

		if (System.getProperty("os.name").contains("Linux")) {
			return LINUX_INSTALL_DIR + LICENSE_FILE_NAME;
		} else if (System.getProperty("os.name").contains("Windows")) {
			// Only an architecture of exactly "x86" selects the plain Program Files directory;
			// every other Windows architecture gets the "(x86)" directory.
			if (System.getProperty("os.arch").equals("x86")) {
				return WINDOWS_PROGRAM_FILES_DIR + LICENSE_FILE_NAME;
			} else {
				return WINDOWS_PROGRAM_FILES_X86_DIR + LICENSE_FILE_NAME;
			}
		} else {
			// On other platforms a message is returned in place of a path, so callers receive it
			// as the file value.
			return "Not supported on this platform";
		}
	}

	static String getOptionsFilePath() {
		if (System.getProperty("os.name").contains("Linux")) {
			return LINUX_INSTALL_DIR + OPTIONS_FILE_NAME;
		} else if (System.getProperty("os.name").contains("Windows")) {
			if (System.getProperty("os.arch").equals("x86")) {
				return WINDOWS_PROGRAM_FILES_DIR + OPTIONS_FILE_NAME;
			} else {
				return WINDOWS_PROGRAM_FILES_X86_DIR + OPTIONS_FILE_NAME;
			}
		} else {
			return "Not supported on this platform";
		}
	}
}
