package com.jalroria.mma.lm.flexnet.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalroria.mma.lm.flexnet.license.LicenseErrorCode;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 001_com's licence client: a check-out against a licence file is refused and nothing counts as
 * licensed; without a licence source the feature list fails with NO_LICENSE_SOURCE.
 */
class FlexnetClientTest {

	@Test
	void checkOutIsRefused(@TempDir Path dir) throws Exception {
		Path licenseFile = Files.writeString(dir.resolve("license.lic"), "");
		FlexnetLicenseManager client = new FlexnetLicenseManager();
		client.setLicenseSource(licenseFile.toString());

		assertNotNull(client.checkOut("MMA_STANDARD_RSA", "1.0"));
		assertFalse(client.isLicensed("MMA_STANDARD_RSA", "1.0"));
		assertEquals("No checked out license", client.getCurrentCheckoutStatus());
	}

	@Test
	void withoutLicenseSourceNothingIsListed() {
		FlexnetException e = assertThrows(FlexnetException.class, new FlexnetLicenseManager()::getFeatures);
		assertEquals(LicenseErrorCode.NO_LICENSE_SOURCE, e.getErrorType());
	}
}
