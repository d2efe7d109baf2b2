package com.jalroria.mma.ui.wizards;

import static com.jalroria.mma.TestModels.assertNotPrinted;
import static com.jalroria.mma.TestModels.assertPrinted;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Guided Activation and activation from the UI, run in a workbench of the plug-in as GuidedActivationRun: a model
 * connected to no metamodel is offered the shipped library, whose Finish reaches the licence check (which refuses);
 * a metamodel with an error is reported and activates nothing.
 */
class GuidedActivationTest {
	@Test
	void anUnconnectedModelIsOfferedTheShippedLibraryUpToTheLicenceCheck(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.guidedActivationTest", "GUIDED DONE");
		assertPrinted(console, "PAGE [General UML Guidelines]", "DIALOG MetaModelAgent - License check failed");
	}

	@Test
	void aMetamodelWithAnErrorIsReportedAndActivatesNothing(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.guidedActivationTest", "GUIDED DONE");
		assertPrinted(console, "DIALOG MetaModelAgent - Error in Metamodel", "BROKEN null");
		assertNotPrinted(console, "THROWN");
	}

	@Test
	void aRefusedLicenceIsShownAsAnError(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.guidedActivationTest", "GUIDED DONE");
		assertPrinted(console, "DIALOG KIND ERROR MetaModelAgent - License check failed");
	}
}
