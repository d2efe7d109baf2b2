package com.jalroria.mma.lm.flexnet.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Checking out a licence feature: with no licence source, and against a licence file, where the
 * check-out is refused and nothing counts as checked out.
 */
class LicenseEntryTest {

	@Test
	void withoutLicenseSourceNothingIsTried() {
		LicenseEntry entry = new LicenseEntry("MMA_STANDARD_RSA", "1.0", new EvalVendorInfo());

		assertEquals("No license source configured.", entry.checkOut("", 1));
		assertEquals(-1, entry.getCount());
		assertFalse(entry.isCheckedOut());
	}

	@Test
	void checkOutIsRefused(@TempDir Path dir) throws Exception {
		Path licenseFile = Files.writeString(dir.resolve("license.lic"), "");
		LicenseEntry entry = new LicenseEntry("MMA_STANDARD_RSA", "1.0", new EvalVendorInfo());

		String error = entry.checkOut(licenseFile.toString(), 1);

		assertNotNull(error);
		assertEquals(error, entry.getErrorMessage());
		assertFalse(entry.isCheckedOut());
		assertEquals(-1, entry.getDaysRemaining());
		assertEquals("", entry.getLicensedVersion());
	}
}
