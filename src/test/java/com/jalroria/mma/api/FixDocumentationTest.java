package com.jalroria.mma.api;

import static com.jalroria.mma.TestModels.assertPrinted;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 001_com's API call Utilities.fixDocumentation: a documentation comment that does not annotate its
 * owner is found and made to annotate it. Runs in the plug-in in the Eclipse that the build
 * assembles in target/eclipse, as FixDocumentationRun, an application of this test fragment.
 */
class FixDocumentationTest {
	@Test
	void aDocumentationCommentIsAttachedToItsOwner(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.fixDocumentationTest", "DOCUMENTED");
		assertPrinted(console, "FIXED [Pump]", "ANNOTATES true");
	}
}
