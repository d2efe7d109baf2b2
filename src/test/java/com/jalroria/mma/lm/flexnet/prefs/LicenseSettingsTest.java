package com.jalroria.mma.lm.flexnet.prefs;

import static com.jalroria.mma.TestModels.assertPrinted;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The License preference page's settings on a fresh build: the settings file ships with the
 * plug-in, so the first Apply saves and the saved values come back. Runs in the plug-in as
 * LicenseSettingsRun, an application of this test fragment (the licence check is not under test).
 */
class LicenseSettingsTest {
	@Test
	void theFirstApplySavesTheSettingsAndTheyAreReadAgain(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.licenseSettingsTest", "SETTINGS DONE");
		assertPrinted(console, "SAVED true", "RELOADED /tmp/plant.lic");
	}
}
