package com.jalroria.mma.lm.flexnet.license;

/**
 * Why the licence client could not list the features of its licence source.
 */
public enum LicenseErrorCode {
	/** No licence file or server has been entered in the preferences. */
	NO_LICENSE_SOURCE,
	/** Any error that the licensing library reports. */
	OTHER
}
