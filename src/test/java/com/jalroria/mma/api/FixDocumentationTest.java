package com.jalroria.mma.api;

import static com.jalroria.mma.TestModels.assertPrinted;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 001_com's API call Utilities.fixDocumentation: a documentation comment that does not annotate its
 * owner is found and made to annotate it. Runs in the plug-in in the Eclipse that the build
 * assembles in target/eclipse, as FixDocumentationRun, an application of this test fragment.
 * On the RSA adapter, in the workbench (FixDocumentationActionRun, one start for both): the preference
 * page offers real-time support, and the Utilities menu's action makes the same fix.
 */
class FixDocumentationTest {
	private static String workbench;

	@Test
	void aDocumentationCommentIsAttachedToItsOwner(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.fixDocumentationTest", "DOCUMENTED");
		assertPrinted(console, "FIXED [Pump]", "ANNOTATES true");
	}

	@Test
	void thePreferencePageOffersRealTimeSupportOnRsa(@TempDir Path dir) throws Exception {
		assertPrinted(workbench(dir), "REAL-TIME FIELD true", "ELEMENT ACCESS TypeMarkWriter");
	}

	@Test
	void theActionFixesTheReferencesOnRsa(@TempDir Path dir) throws Exception {
		assertPrinted(workbench(dir), "ANNOTATES true");
	}

	private static String workbench(Path dir) throws Exception {
		if (workbench == null) {
			workbench = BatchValidationTest.run(dir, "com.jalroria.mma.fixDocumentationActionTest", "DOCUMENTED");
		}
		return workbench;
	}
}
