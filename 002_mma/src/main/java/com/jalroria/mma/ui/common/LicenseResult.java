/*
 * Holds a license edition together with the message explaining why it is needed; both are set
 * once, in the constructor.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.lm.flexnet.manager.LicenseEdition;

class LicenseResult {
	private final LicenseEdition licenseType;
	private final String message;

	LicenseResult(LicenseEdition licenseType, String message) {
		this.licenseType = licenseType;
		this.message = message;
	}
	public LicenseEdition getLicenseType() {
		return licenseType;
	}
	public String getMessage() {
		return message;
	}
}
