package com.jalroria.mma.ui.selection;

import static com.jalroria.mma.TestModels.assertPrinted;

import java.nio.file.Path;

import com.jalroria.mma.api.BatchValidationTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002_mma's selection filter (ui/selection: ModelSelectionFilter on ElementFilter) for the metaclass Block of
 * BatchValidationRun's metamodel, run in the plug-in in the Eclipse that the build assembles in target/eclipse, as
 * SelectionFilterRun, an application of this test fragment.
 */
class SelectionFilterTest {
	@Test
	void offersTheBlocksAndTheModelThatHoldsThem(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.selectionFilterTest", "FILTERED");
		assertPrinted(console, "SELECT Select a Block", "OFFERED Pump true", "OFFERED Plant true");
	}
}
