package com.jalroria.mma.ui.wizards;

import static com.jalroria.mma.TestModels.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The new-model wizard's Finish on the RSA adapter, run in the plug-in as NewModelRun: the model file in the
 * workspace holds the model as the wizard built it, under the name typed, with or without its extension.
 */
class NewModelTest {
	@TempDir
	static Path dir;

	static String console;

	@BeforeAll
	static void finish() throws Exception {
		console = BatchValidationTest.run(dir, "com.jalroria.mma.newModelTest", "NEW MODELS");
	}

	@Test
	void theNewModelIsSavedWithItsRootAndKnownToTheWorkspace() throws Exception {
		assertPrinted(console, "CREATED MyModel System true", "L/demo/MyModel.emx");
		String file = Files.readString(dir.resolve("workspace/demo/MyModel.emx"));
		assertTrue(file.contains("name=\"MyModel\"") && file.contains("<supplier xmi:type=\"uml:Model\" href=\"test:/blocks.uml#"), file);
	}

	@Test
	void aNameTypedWithItsExtensionGetsNoSecondOne() throws Exception {
		assertPrinted(console, "CREATED Other.emx System true", "L/demo/Other.emx");
		assertFalse(Files.exists(dir.resolve("workspace/demo/Other.emx.emx")), console);
		assertTrue(Files.readString(dir.resolve("workspace/demo/Other.emx")).contains("name=\"Other\""), console);
	}

	@Test
	void aPropertyPanelWithoutAMetaclassHasNoDisabledRow() {
		assertPrinted(console, "PANEL WITHOUT METACLASS ALL ENABLED true");
	}
}
