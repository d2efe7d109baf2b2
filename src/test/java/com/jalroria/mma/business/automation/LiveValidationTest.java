package com.jalroria.mma.business.automation;

import static com.jalroria.mma.TestModels.assertPrinted;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Live validation of a changed model and the views opened on a selection, run in the plug-in as LiveValidationRun:
 * Valve, whose name breaks the rule, is renamed through the program's command; Pump is changed to a Tank (whose name
 * must start with T) through the change wizard; then Valve is selected before the Properties and Summary views open, and
 * renamed again through the program while the Properties view shows it.
 */
class LiveValidationTest {
	static String console;

	@BeforeAll
	static void run(@TempDir Path dir) throws Exception {
		console = BatchValidationTest.run(dir, "com.jalroria.mma.liveValidationTest", "VIEWS DONE");
	}

	@Test
	void renameThroughTheProgramRevalidatesTheElement() {
		assertPrinted(console, "BEFORE 1", "RENAMED PValve 0");
	}

	@Test
	void anElementChangedToAnotherMetaclassIsValidatedAsThatMetaclass() {
		assertPrinted(console, "CHANGED Tank Tank: Invalid property value (Name)");
	}

	@Test
	void viewsOpenedAfterTheSelectionShowTheElementInOnePage() {
		assertPrinted(console, "PROPERTIES PValve", "SUMMARY 1 true");
	}

	@Test
	void theSummaryOfAnIdentifiedElementReportsNoUnidentifiedItem() {
		assertPrinted(console, "SUMMARY UNIDENTIFIED false");
	}

	@Test
	void thePropertiesViewShowsAPropertyChangedThroughTheProgram() {
		assertPrinted(console, "PROPERTIES SHOW PValve2 true");
	}
}
