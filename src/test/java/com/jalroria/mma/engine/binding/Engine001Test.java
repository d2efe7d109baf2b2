package com.jalroria.mma.engine.binding;

import static org.junit.jupiter.api.Assertions.assertFalse;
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
 * 001_com's engine on a small metamodel (a system owns blocks, whose names start with P) and model
 * (Pump and Valve): its guideline pages, its validation and its documentation pages, run in the
 * plug-in as Engine001Run.
 */
class Engine001Test {
	@TempDir
	static Path dir;

	static String console;

	@BeforeAll
	static void run() throws Exception {
		console = BatchValidationTest.run(dir, "com.jalroria.mma.engine001Test", "ENGINE001 DONE");
	}

	@Test
	void validatesTheModelThrough001sActivation() {
		assertTrue(console.contains("TOP001 System"), console);
		assertTrue(console.contains("PROBLEM001 Valve: "), console);
		assertFalse(console.contains("PROBLEM001 Pump"), console);
	}

	@Test
	void offersQuickFixesForTheProblem() {
		assertTrue(console.contains("QUICKFIX001 Valve: Change the '"), console);
		assertFalse(console.contains("QUICKFIX001 Pump"), console);
	}

	@Test
	void writesAGuidelinePageForEachMetaclass() throws IOException {
		assertTrue(console.contains("GUIDELINES001 FINISHED"), console);
		Path guidelines = dir.resolve("workspace").resolve("guidelines001");
		assertTrue(Files.exists(guidelines.resolve("index.html")));
		try (Stream<Path> pages = Files.list(guidelines.resolve("content"))) {
			String all = pages.filter(Files::isRegularFile).map(Engine001Test::read).reduce("", String::concat);
			assertTrue(all.contains("System") && all.contains("Block"), all);
		}
	}

	@Test
	void writesTheDocumentationPagesOfTheModel() throws IOException {
		assertTrue(console.contains("DOCUMENTATION001 FINISHED"), console);
		Path documentation = dir.resolve("workspace").resolve("documentation001");
		assertTrue(Files.exists(documentation.resolve("index.html")));
		assertTrue(read(documentation.resolve("content").resolve("home.html")).contains("Plant"), console);
		try (Stream<Path> pages = Files.list(documentation.resolve("content"))) {
			String all = pages.filter(Files::isRegularFile).map(Engine001Test::read).reduce("", String::concat);
			assertTrue(all.contains(">Pump<") && all.contains(">Valve<") && all.contains("Block"), all);
		}
	}

	private static String read(Path page) {
		try {
			return Files.readString(page);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
