package com.jalroria.mma.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalroria.mma.api.BatchValidationTest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The guidelines and documentation publishing, trace matrix and chart series of a small model (Pump
 * depends on Valve), run in the plug-in as PublishRun, an application of the test fragment.
 */
class PublishTest {
	@TempDir
	static Path dir;

	static String console;

	@BeforeAll
	static void publish() throws Exception {
		console = BatchValidationTest.run(dir, "com.jalroria.mma.publishTest", "PUBLISHED");
	}

	@Test
	void publishesAPageForEachElementWithTheResourcesBesideThem() throws IOException {
		Path documentation = dir.resolve("workspace").resolve("documentation");
		assertTrue(console.contains("DOCUMENTATION FINISHED"), console);
		assertTrue(Files.exists(documentation.resolve("index.html")));
		assertTrue(Files.exists(documentation.resolve("stylesheets").resolve("documentation.css")));
		try (Stream<Path> pages = Files.list(documentation.resolve("content"))) {
			String all = pages.map(PublishTest::read).reduce("", String::concat);
			assertTrue(all.contains("Pump") && all.contains("Valve"));
		}
	}

	@Test
	void publishesTheGuidelinesOfEachMetaclass() throws IOException {
		Path guidelines = dir.resolve("workspace").resolve("guidelines");
		assertTrue(console.contains("GUIDELINES FINISHED"), console);
		assertTrue(Files.exists(guidelines.resolve("index.html")));
		try (Stream<Path> pages = Files.list(guidelines.resolve("content"))) {
			String all = pages.map(PublishTest::read).reduce("", String::concat);
			assertTrue(all.contains("System") && all.contains("Block"));
		}
	}

	@Test
	void traceMatrixHasTheDependencyOneWay() {
		assertTrue(console.contains("MATRIX Pump-Valve 1 Valve-Pump 0"), console);
	}

	@Test
	void chartCountsTheRelatedElementsOfEachClass() {
		assertTrue(console.contains("CHART bars 2 ") && console.contains(" max 1"), console);
	}

	private static String read(Path page) {
		try {
			return Files.readString(page);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
