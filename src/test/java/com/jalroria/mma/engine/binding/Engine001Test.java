/*
 * Starts one run of the plug-in application for the whole class and keeps its console text in a
 * static field. Each test then checks tagged lines in that text, or files the run wrote under the
 * shared temporary directory. The @BeforeAll run must finish before any test reads the console,
 * and the tests do not depend on one another's order.
 */
package com.jalroria.mma.engine.binding;

import static com.jalroria.mma.TestModels.assertNotPrinted;
import static com.jalroria.mma.TestModels.assertPrinted;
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
 * (Pump and Valve): its guideline pages, its validation, its licence client's refusal, its change listeners
 * on a deleted element, its move quick fix and its documentation pages, and the All Activations trace matrix
 * (001's content, 002's and 003's sources) on a selected metaclass of no activation, run in the
 * plug-in as Engine001Run.
 */
class Engine001Test {
	@TempDir
	static Path dir;

	/**
	 * Written once by run() and only read by the tests.
	 */
	static String console;

	@BeforeAll
	static void run() throws Exception {
		// The last argument is the line the run prints when it ends, as LicenseSettingsRun prints
		// SETTINGS DONE for its own run.
		console = BatchValidationTest.run(dir, "com.jalroria.mma.engine001Test", "ENGINE001 DONE");
	}

	@Test
	void validatesTheModelThrough001sActivation() {
		// Block names must start with P, so Pump passes and Valve is reported; the trailing ": "
		// requires a message after the element name.
		assertPrinted(console, "TOP001 System", "PROBLEM001 Valve: ");
		// The Valve line above shows that validation ran, so Pump's absence means it passed and
		// not that the run stopped early.
		assertNotPrinted(console, "PROBLEM001 Pump");
	}

	@Test
	void refusesAPlainDefaultOfANoneRule() {
		assertPrinted(console, "DEFAULT001 refused");
	}

	@Test
	void tellsObserversThatAnUnmarkedElementWasRemoved() {
		assertPrinted(console, "MARKED001 Pump", "UNMARKED001 Pump");
	}

	@Test
	void offersQuickFixesForTheProblem() {
		assertPrinted(console, "QUICKFIX001 Valve: Change the '");
		assertNotPrinted(console, "QUICKFIX001 Pump");
	}

	@Test
	void licenceClientFindsNoKeyAndRefusesTheVendor() {
		// Compares the exact printed values, in order, on each line.
		assertPrinted(console, "LICENSE001 false null DefaultActivation", "FEATURE001 true false false");
	}

	@Test
	void dropsTheProblemOfADeletedBlockThrough001sChangeListeners() {
		// Asserted first because the absence check below would also pass if the run never reached
		// this step.
		assertPrinted(console, "CHANGED001 DONE");
		assertNotPrinted(console, "CHANGED001 Valve");
	}

	@Test
	void movesABlockWith001sMoveQuickFix() {
		assertPrinted(console, "MOVE001 true true");
	}

	@Test
	void forgetsTheRegistryOfADeactivatedModel() {
		// The registry is present while the model is active and printed as null once it is
		// deactivated.
		assertPrinted(console, "ACTIVE001 true", "DEACTIVATED001 null");
	}

	@Test
	void allActivationsMatrixRefusesAMetaclassOfNoActivation() {
		// The three lines must appear back to back as one block, so fewer than three fails.
		assertPrinted(console, "ALLACTIVATIONS The selected metaclass is not involved in any activation.\n"
				+ "ALLACTIVATIONS The selected metaclass is not involved in any activation.\n"
				+ "ALLACTIVATIONS The selected metaclass is not involved in any activation.\n");
	}

	@Test
	void linksTwoClassesWith001sLinkBuilder() {
		assertPrinted(console, "LINK001 Feeds [Pump, Valve] true");
	}

	@Test
	void writesAGuidelinePageForEachMetaclass() throws IOException {
		// Checked before the files, so a run that never finished fails here instead of on a
		// missing page.
		assertPrinted(console, "GUIDELINES001 FINISHED");
		Path guidelines = dir.resolve("workspace").resolve("guidelines001");
		assertTrue(Files.exists(guidelines.resolve("index.html")));
		// Files.list holds the directory open until the stream is closed, hence the
		// try-with-resources.
		try (Stream<Path> pages = Files.list(guidelines.resolve("content"))) {
			// Skips subdirectories and joins every page into one string; an empty directory yields
			// "", which fails the check below.
			String all = pages.filter(Files::isRegularFile).map(Engine001Test::read).reduce("", String::concat);
			// The joined text is the failure message, showing what the pages held.
			assertTrue(all.contains("System") && all.contains("Block"), all);
		}
	}

	@Test
	void writesTheDocumentationPagesOfTheModel() throws IOException {
		assertPrinted(console, "DOCUMENTATION001 FINISHED");
		Path documentation = dir.resolve("workspace").resolve("documentation001");
		assertTrue(Files.exists(documentation.resolve("index.html")));
		// The console is the failure message, so a home page without the model's name shows the
		// run's output.
		assertTrue(read(documentation.resolve("content").resolve("home.html")).contains("Plant"), console);
		try (Stream<Path> pages = Files.list(documentation.resolve("content"))) {
			String all = pages.filter(Files::isRegularFile).map(Engine001Test::read).reduce("", String::concat);
			// Matching ">Pump<" finds the name as element text in the HTML, not merely somewhere
			// inside a longer word.
			assertTrue(all.contains(">Pump<") && all.contains(">Valve<") && all.contains("Block"), all);
		}
	}

	/**
	 * Wraps the checked IOException so the method can be used as a stream mapper, which cannot
	 * throw checked exceptions.
	 */
	private static String read(Path page) {
		try {
			return Files.readString(page);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
