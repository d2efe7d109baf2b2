/*
 * Each test launches the same plug-in application in its own temporary directory with the same end
 * marker and checks its own lines of the captured console output. Each test therefore stands
 * alone, at the cost of one launch per test.
 */
package com.jalroria.mma.ui.common;

import static com.jalroria.mma.TestModels.assertNotPrinted;
import static com.jalroria.mma.TestModels.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002_mma's activation task (ui.common.ActivationTask), run in the plug-in as ActivationTaskRun: it binds each
 * element of the model to its metaclass and reports the element that breaks the metamodel's naming rule; its
 * InactivationTask releases the model again.
 */
class ActivationTaskTest {
	@Test
	void bindsTheElementsAndReportsTheBrokenRule(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.activationTaskTest", "ACTIVATION DONE");
		// Both classes must be bound to Block; the console is passed as the message so a failure
		// shows the whole output.
		assertTrue(console.contains("KIND Press Block") && console.contains("KIND Gate Block"), console);
		assertPrinted(console, "YARD PROBLEM Gate: Invalid property value");
		// Only Gate breaks the naming rule, so no problem line may name Press.
		assertNotPrinted(console, "YARD PROBLEM Press");
	}

	@Test
	void theConnectedMetamodelIsTheModelsLibrary(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.activationTaskTest", "ACTIVATION DONE");
		// The trailing newline makes the match exact: Blocks must be the only library listed for
		// Yard.
		assertPrinted(console, "LIBRARIES Yard Blocks\n");
	}

	@Test
	void aMetamodelConnectedToTheMetaMetamodelHasItOnceAmongItsLibraries(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.activationTaskTest", "ACTIVATION DONE");
		// With the newline, a second Meta-metamodel entry would break the match, so the library
		// appears once.
		assertPrinted(console, "LIBRARIES Blocks Meta-metamodel\n");
	}

	@Test
	void inactivationReleasesTheModelsActivation(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.activationTaskTest", "ACTIVATION DONE");
		assertPrinted(console, "ACTIVE Press Block", "INACTIVE Press true true");
	}

	@Test
	void aCancelledActivationStopsBypassingTransactionsAndLeavesChangeTrackingOn(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.activationTaskTest", "ACTIVATION DONE");
		assertPrinted(console, "CANCELLED true BYPASS false", "CANCELLED TRACKING true");
	}
}
