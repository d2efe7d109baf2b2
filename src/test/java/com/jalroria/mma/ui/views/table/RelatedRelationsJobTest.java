package com.jalroria.mma.ui.views.table;

import static com.jalroria.mma.TestModels.assertNotPrinted;
import static com.jalroria.mma.TestModels.assertPrinted;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The trace matrix of 001_com's "N selected relations" table job (ui/views/table RelatedRelationsJob)
 * for Pump -> Valve -> Tank, run in the plug-in as RelatedRelationsJobRun, an application of the test
 * fragment.
 */
class RelatedRelationsJobTest {
	@Test
	void matrixHoldsEachSelectedRelationBetweenItsEnds(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.relatedRelationsJobTest", "RELATED");
		assertPrinted(console, "TITLE 2 selected relations", "CELL Pump->Valve", "CELL Valve->Tank");
		// Only the selected relations are cells: Pump does not reach Tank directly.
		assertNotPrinted(console, "CELL Pump->Tank");
	}
}
