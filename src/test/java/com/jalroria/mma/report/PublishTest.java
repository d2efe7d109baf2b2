/*
 * Starts PublishRun once for all tests through BatchValidationTest.run in a temporary folder and
 * keeps the console text it printed. Each test then checks either a labelled line of that text
 * (matrix, chart, table, summary and guidance pages) or the files published under the run's
 * workspace folder. Most file tests first assert the FINISHED line of the publishing they read, so
 * a failed publishing shows up as that failure rather than as a missing file.
 */
package com.jalroria.mma.report;

import static com.jalroria.mma.TestModels.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalroria.mma.api.BatchValidationTest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The guidelines and documentation publishing, trace matrix, chart series and property table CSV export
 * of a small model (Pump depends on Valve), run in the plug-in as PublishRun, an application of the test fragment.
 */
class PublishTest {
	@TempDir
	static Path dir;

	/**
	 * The whole console output of the run, shared read-only by the tests.
	 */
	static String console;

	@BeforeAll
	static void publish() throws Exception {
		// The last argument is the line PublishRun prints when it has done everything.
		console = BatchValidationTest.run(dir, "com.jalroria.mma.publishTest", "PUBLISHED");
	}

	@Test
	void publishesAPageForEachElementWithTheResourcesBesideThem() throws IOException {
		// PublishRun sets the documentation's output to the documentation folder of its workspace.
		Path documentation = dir.resolve("workspace").resolve("documentation");
		assertPrinted(console, "DOCUMENTATION FINISHED");
		assertTrue(Files.exists(documentation.resolve("index.html")));
		assertTrue(Files.exists(documentation.resolve("stylesheets").resolve("documentation.css")));
		// Every page in the content folder is read and joined into one string, so the names may
		// appear on any page.
		try (Stream<Path> pages = Files.list(documentation.resolve("content"))) {
			String all = pages.map(PublishTest::read).reduce("", String::concat);
			assertTrue(all.contains("Pump") && all.contains("Valve"));
		}
	}

	@Test
	void publishesTheGuidelinesOfEachMetaclass() throws IOException {
		Path guidelines = dir.resolve("workspace").resolve("guidelines");
		assertPrinted(console, "GUIDELINES FINISHED");
		assertTrue(Files.exists(guidelines.resolve("index.html")));
		try (Stream<Path> pages = Files.list(guidelines.resolve("content"))) {
			String all = pages.map(PublishTest::read).reduce("", String::concat);
			assertTrue(all.contains("System") && all.contains("Block"));
		}
	}

	@Test
	void guidanceViewPageStartsEachSectionWithItsExpandButton() {
		// PublishRun replaced the page's line breaks with spaces, so the page is exactly the rest
		// of this one console line.
		String page = console.substring(console.indexOf("METACLASSPAGE "));
		page = page.substring(0, page.indexOf('\n'));
		// Captures each section's id; every section must have a matching Expand button that is
		// visible and a Collapse button that is hidden, that is, it starts collapsed.
		Matcher section = Pattern.compile("<div class=\"section_\\w+\" id=\"Section([^\"]*)\">").matcher(page);
		// At least one section is required before the do-while checks each match in turn.
		assertTrue(section.find(), console);
		do {
			assertTrue(page.contains("<span class=\"visible_button\" id=\"Expand" + section.group(1) + "\">"), page);
			assertTrue(page.contains("<span class=\"hidden_button\" id=\"Collapse" + section.group(1) + "\">"), page);
		} while (section.find());
	}

	@Test
	void everyRelativeLinkOfThePublishedPagesLeadsToAFile() throws IOException {
		Path workspace = dir.resolve("workspace");
		assertPrinted(console, "GUIDELINES FINISHED", "DOCUMENTATION FINISHED");
		try (Stream<Path> folders = Files.list(workspace.resolve("documentation"))) {
			// A folder starting with Blocks_ holds the guidelines that the documentation publishes
			// along with itself.
			assertTrue(folders.anyMatch(folder -> folder.getFileName().toString().startsWith("Blocks_")), "the documentation's guidelines");
		}
		List<String> missing = new ArrayList<>();
		try (Stream<Path> files = Files.walk(workspace)) {
			// The stream's iterator is cast to Iterable so the stream can drive a plain for loop.
			for (Path page : (Iterable<Path>) files.filter(file -> file.toString().endsWith(".html"))::iterator) {
				// Collects every quoted href, src or background value of the page.
				Matcher link = Pattern.compile("(?:href|src|background)\\s*=\\s*\"([^\"]*)\"").matcher(read(page));
				while (link.find()) {
					// Drops a fragment or query, so "page.html#top" is checked as "page.html".
					String target = link.group(1).replaceAll("[#?].*", "");
					// Empty targets (pure anchors) and targets with a scheme such as "http:" or
					// "mailto:" are skipped; all others are resolved against the page's own
					// folder.
					if (!target.isEmpty() && !target.matches("[a-zA-Z]+:.*") && !Files.exists(page.resolveSibling(target))) {
						// Each broken link is recorded as the page's path within the workspace and
						// the link as written, so the failure lists all of them at once.
						missing.add(workspace.relativize(page) + " -> " + link.group(1));
					}
				}
			}
		}
		assertEquals(List.of(), missing);
	}

	@Test
	void theAttributesOfEachTagOfThePublishedPagesAreSeparated() throws IOException {
		Path workspace = dir.resolve("workspace");
		assertPrinted(console, "GUIDELINES FINISHED", "DOCUMENTATION FINISHED");
		List<String> joined = new ArrayList<>();
		try (Stream<Path> files = Files.walk(workspace)) {
			for (Path page : (Iterable<Path>) files.filter(file -> file.toString().endsWith(".html"))::iterator) {
				// Matches a tag in which a quoted value is directly followed by a letter, as in <a
				// href="x"class="y">.
				Matcher tag = Pattern.compile("<[a-zA-Z][^<>]*=\"[^\"<>]*\"[a-zA-Z][^<>]*>").matcher(read(page));
				while (tag.find()) {
					joined.add(workspace.relativize(page) + ": " + tag.group());
				}
			}
		}
		assertEquals(List.of(), joined);
	}

	@Test
	void traceMatrixHasTheDependencyOneWay() {
		// Pump depends on Valve, so the distance from Pump to Valve is 1 and the reverse is 0.
		assertPrinted(console, "MATRIX Pump-Valve 1 Valve-Pump 0");
	}

	@Test
	void chartCountsTheRelatedElementsOfEachClass() {
		// One bar for each of the two classes, with at most one related element each.
		assertTrue(console.contains("CHART bars 2 ") && console.contains(" max 1"), console);
	}

	@Test
	void propertyTableExportsAHeaderAndALinePerElement() throws IOException {
		assertPrinted(console, "TABLE true");
		List<String> lines = Files.readAllLines(dir.resolve("workspace").resolve("PropertyTable.csv"));
		// One header line plus one line for Pump and one for Valve.
		assertEquals(3, lines.size(), lines.toString());
		assertTrue(lines.get(0).startsWith("Parent;Name;"), lines.get(0));
		// Lines are separated by semicolons and start with the parent, then the name; Plant owns
		// both classes.
		assertTrue(lines.contains("Plant;Pump;") || lines.stream().anyMatch(line -> line.startsWith("Plant;Pump;")), lines.toString());
		assertTrue(lines.stream().anyMatch(line -> line.startsWith("Plant;Valve;")), lines.toString());
	}

	@Test
	void propertyTableColumnsOfAModelAndABlockDoNotDependOnTheirOrder() {
		Matcher first = Pattern.compile("COLUMNS Plant,Pump (.*)").matcher(console);
		Matcher second = Pattern.compile("COLUMNS Pump,Plant (.*)").matcher(console);
		assertTrue(first.find() && second.find(), console);
		// The columns printed for Plant and Pump must be the same whichever of the two comes
		// first.
		assertEquals(second.group(1), first.group(1));
	}

	@Test
	void summaryViewPageShowsTheElementAndLinksItsRelationTarget() {
		String summary = console.substring(console.indexOf("SUMMARY "));
		// The heading shows Pump's name, then its metaclass Block as a guideline link; the
		// Outgoing Relations section links Valve through the dependency.
		assertTrue(summary.contains("Pump&nbsp;(<A class=\"guideline_link\"") && summary.contains(">Block</A>)</h1>"), console);
		assertTrue(summary.contains("Outgoing Relations") && summary.contains(">Valve</a>"), console);
	}

	@Test
	void guidanceViewPageOfAPackageShowsItsPathFromTheMetamodel() {
		String guidance = console.substring(console.indexOf("GUIDANCE "));
		// The page links each level of the package's path, here the metamodel Blocks and its
		// package Parts.
		assertTrue(guidance.contains(">Blocks</A>") && guidance.contains(">Parts</A>"), console);
	}

	/**
	 * Turns the checked IOException into an unchecked exception so this can be used as a stream
	 * mapping function.
	 */
	private static String read(Path page) {
		try {
			return Files.readString(page);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
