package com.jalroria.mma.data.modelaccess;

import static com.jalroria.mma.TestModels.assertPrinted;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A metamodel provider contributed at the plug-in's extension point is loaded at start, and the
 * workspace metamodel it names (platform:/resource/...) is among a model's libraries. Runs in the
 * plug-in as MetamodelProviderRun, an application of this test fragment.
 */
class MetamodelProviderTest {
	@Test
	void theProvidedWorkspaceMetamodelIsALibraryOfTheModel(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.metamodelProviderTest", "PROVIDED");
		assertPrinted(console, "LIBRARIES [Plants");
	}
}
