package com.jalroria.mma.ui.common;

import com.jalroria.mma.lm.flexnet.license.LicenseType;

/**
 * Immutable pair of the minimum license type an action needs and the message explaining why.
 */
class LicenseResult {
	private final LicenseType licenseType;
	private final String message;

	LicenseResult(LicenseType licenseType, String message) {
		this.licenseType = licenseType;
		this.message = message;
	}
	public LicenseType getLicenseType() {
		return licenseType;
	}
	public String getMessage() {
		return message;
	}
}
