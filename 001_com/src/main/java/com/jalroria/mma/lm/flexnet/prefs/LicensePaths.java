/*
 * Holds the license and options file names, per-OS install directories and the host and port
 * defaults. It builds default file paths from the os.name and os.arch system properties.
 */
package com.jalroria.mma.lm.flexnet.prefs;

public class LicensePaths {
	
    private static final String licenseFileName = "metamodelagent.lic";
    private static final String optionsFileName = "metamodelagent.opt";
    
    private static final String linuxDirectory = "/opt/examplesoft/metamodelagent/";
    private static final String windowsDirectory = "C:\\Program Files\\Examplesoft\\MetaModelAgent\\";
    private static final String windowsX86Directory = "C:\\Program Files (x86)\\Examplesoft\\MetaModelAgent\\";

	
	/**
	 * Host and port defaults read by PreferenceInitializer, which uses defaultPort whenever a port
	 * value does not parse as a number.
	 */
	static String host1Default = "";
	static String host2Default = "";
	static String host3Default = "";
	static String port1Default = "";
	static String port2Default = "";
	static String port3Default = "";
	static final int defaultPort = 27000;
	
	private LicensePaths() {}

	/**
	 * Returns the Linux directory when os.name contains Linux. On Windows, an os.arch of exactly
	 * x86 selects windowsDirectory and any other arch selects the (x86) directory. Any other OS
	 * gets a message string instead of a path.
	 */
	static String getLicenseFilePath() {
	    if (System.getProperty("os.name").contains("Linux")) {
	        return linuxDirectory + licenseFileName;
	    }
	    else if (System.getProperty("os.name").contains("Windows")) {
            if (System.getProperty("os.arch").equals("x86")) {
                return windowsDirectory + licenseFileName;
            }
            else  {
                return windowsX86Directory + licenseFileName;
            }
	    }
	    else {
	        return "Not supported on this platform";
	    }

	}
	
	 /**
	  * Makes the same OS and arch selection as getLicenseFilePath, for the options file.
	  */
	 static String getOptionsFile() {
	    if (System.getProperty("os.name").contains("Linux")) {
	        return linuxDirectory + optionsFileName;
	    }
	    else if (System.getProperty("os.name").contains("Windows")) {
	        if (System.getProperty("os.arch").equals("x86")) {
	            return windowsDirectory + optionsFileName;
	        }
	        else  {
	            return windowsX86Directory + optionsFileName;
	        }
	    }
	    else {
	        return "Not supported on this platform";
	    }
	 }
	
}
