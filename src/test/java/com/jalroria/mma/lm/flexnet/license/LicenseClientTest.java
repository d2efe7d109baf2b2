/*
 * Drives LicenseManager directly, with no plug-in running: one test gives it an empty licence file
 * as its source, the other gives it none. With a source, checkOut answers an error string instead
 * of throwing, and every status query reports nothing checked out. Without a source, checkOut
 * answers a fixed message while getFeatureList2 throws.
 */
package com.jalroria.mma.lm.flexnet.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence client: a check-out against a licence file is refused, nothing counts as checked out,
 * and without a licence source the feature list fails with NO_LICENSE_SOURCE.
 */
class LicenseClientTest {

	@Test
	void checkOutIsRefused(@TempDir Path dir) throws Exception {
		// An empty file is enough for setLicenseSource to answer true, yet it holds no feature to
		// check out.
		Path licenseFile = Files.writeString(dir.resolve("license.lic"), "");
		LicenseManager client = new LicenseManager();
		assertTrue(client.setLicenseSource(licenseFile.toString()));

		String error = client.checkOut("MMA_STANDARD_RSA", "1.0");

		assertNotNull(error);
		assertFalse(client.isCheckedOut("MMA_STANDARD_RSA", "1.0"));
		// Both feature arrays are empty rather than null.
		assertEquals(0, client.getCheckedOutFeatures().length);
		assertEquals(0, client.getFeatureList2().length);
		assertEquals("No checked out license", client.getCheckedOutStatus());
	}

	@Test
	void withoutLicenseSourceNothingIsListed() {
		LicenseManager client = new LicenseManager();

		// The same missing source is answered in two ways: checkOut returns a message, and the
		// feature list throws.
		assertEquals("No license source configured.", client.checkOut("MMA_STANDARD_RSA", "1.0"));
		LicenseException e = assertThrows(LicenseException.class, client::getFeatureList2);
		assertEquals(LicenseErrorCode.NO_LICENSE_SOURCE, e.getErrorCode());
	}
}
