package com.jalroria.mma.api;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 001_com's API call Utilities.fixDocumentation: a documentation comment that does not annotate its
 * owner is found and made to annotate it. Runs in the plug-in in the Eclipse that the build
 * assembles in target/eclipse, as FixDocumentationRun, an application of this test fragment.
 */
class FixDocumentationTest {
	private static final Path ECLIPSE = Path.of("target", "eclipse");

	@TempDir
	Path dir;

	@Test
	void aDocumentationCommentIsAttachedToItsOwner() throws Exception {
		String console = run();
		assertTrue(console.contains("FIXED [Pump]"), console);
		assertTrue(console.contains("ANNOTATES true"), console);
	}

	/** Starts the assembled Eclipse with the plug-in and this fragment. */
	private String run() throws Exception {
		Path config = Files.createDirectories(dir.resolve("configuration"));
		String ini = Files.readString(ECLIPSE.resolve("configuration/config.ini")).replace("reference:file:../../classes\n",
				"reference:file:../../classes,reference:file:../../test-classes\n");
		Files.writeString(config.resolve("config.ini"), ini);
		File out = dir.resolve("console.txt").toFile();
		Process eclipse = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-jar", ECLIPSE.resolve("plugins/org.eclipse.equinox.launcher.jar").toString(), "-configuration", config.toString(),
				"-data", dir.resolve("workspace").toString(), "-consoleLog",
				"-application", "com.jalroria.mma.fixDocumentationTest").redirectErrorStream(true).redirectOutput(out).start();
		long end = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(3);
		while (!eclipse.waitFor(1, TimeUnit.SECONDS) && System.currentTimeMillis() < end) {
			if (Files.readString(out.toPath()).contains("DOCUMENTED")) {
				break;
			}
		}
		eclipse.destroyForcibly().waitFor();
		return Files.readString(out.toPath());
	}
}
