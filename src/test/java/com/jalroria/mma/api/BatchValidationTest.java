package com.jalroria.mma.api;

import static com.jalroria.mma.TestModels.assertNotPrinted;
import static com.jalroria.mma.TestModels.assertPrinted;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Batch validation of a small model against a small metamodel, both made with the UML2 API. The
 * licence stand-in refuses batch validation, so the run starts behind that check, at the steps
 * NonUiValidation.run takes after it. It runs in the plug-in, in the Eclipse that the build
 * assembles in target/eclipse, as BatchValidationRun, an application of this test fragment.
 */
public class BatchValidationTest {
	private static final Path ECLIPSE = Path.of("target", "eclipse");
	private static String console;

	@BeforeAll
	static void validate(@TempDir Path dir) throws Exception {
		console = run(dir, "com.jalroria.mma.batchValidationTest", "VALIDATED");
	}

	@Test
	void reportsTheBrokenRuleOfTheInvalidElementAndNothingForTheValidOne() {
		assertPrinted(console, "TOP System", "PROBLEM Valve: Invalid property value (Name)");
		assertNotPrinted(console, "PROBLEM Pump");
		assertPrinted(console, "VALIDATED");
	}

	@Test
	void validateMetamodelNamesAMetaclassByItsPackageAndName() {
		assertPrinted(console, "METAMODEL CHECK [Error: Mandatory property not defined in 'Blocks::System': Name]");
	}

	@Test
	void anUnnamedDependencyIsDescribedByItsEnds() {
		assertPrinted(console, "DESCRIPTION (from:");
		assertNotPrinted(console, "DESCRIPTIONnull");
	}

	@Test
	void aConstraintOwnedByNoTransitionIsAConstraint() {
		assertPrinted(console, "CONSTRAINT KIND Constraint");
	}

	@Test
	void aSlotValueIsCheckedAgainstItsFeatureBeforeTheSlotExists() {
		assertPrinted(console, "SLOT VALUE VALID true");
	}

	@Test
	void headlessValidationFailsTheModelOnAFormatItDoesNotKnow() {
		assertPrinted(console, "HEADLESS xml MetaModelAgent Headless Activation Failure: Invalid format argument");
	}

	/**
	 * Starts the assembled Eclipse with the plug-in and this fragment, runs the
	 * application until it prints the done line, and answers its console.
	 */
	public static String run(Path dir, String application, String done) throws Exception {
		Path config = Files.createDirectories(dir.resolve("configuration"));
		String ini = Files.readString(ECLIPSE.resolve("configuration/config.ini")).replace("reference:file:../../classes\n",
				"reference:file:../../classes,reference:file:../../test-classes\n");
		Files.writeString(config.resolve("config.ini"), ini);
		File out = dir.resolve("console.txt").toFile();
		Process eclipse = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-jar", ECLIPSE.resolve("plugins/org.eclipse.equinox.launcher.jar").toString(), "-configuration", config.toString(),
				"-data", dir.resolve("workspace").toString(), "-consoleLog",
				"-application", application).redirectErrorStream(true).redirectOutput(out).start();
		long end = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(3);
		while (!eclipse.waitFor(1, TimeUnit.SECONDS) && System.currentTimeMillis() < end) {
			if (Files.readString(out.toPath()).contains(done)) {
				break;
			}
		}
		eclipse.destroyForcibly().waitFor();
		return Files.readString(out.toPath());
	}
}
