package com.jalroria.mma.api;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 001_com's API call Utilities.fixDocumentation: a documentation comment that does not annotate its
 * owner is found and made to annotate it. Runs in the plug-in in the Eclipse that the build
 * assembles in target/eclipse, as FixDocumentationRun, an application of this test fragment.
 */
class FixDocumentationTest {
	@TempDir
	Path dir;

	@Test
	void aDocumentationCommentIsAttachedToItsOwner() throws Exception {
		String console = run();
		assertTrue(console.contains("FIXED [Pump]"), console);
		assertTrue(console.contains("ANNOTATES true"), console);
	}

	private String run() throws Exception {
		return BatchValidationTest.run(dir, "com.jalroria.mma.fixDocumentationTest", "DOCUMENTED");
	}
}
