package com.jalroria.mma.ui.views.table;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
	@TempDir
	Path dir;

	@Test
	void matrixHoldsEachSelectedRelationBetweenItsEnds() throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.relatedRelationsJobTest", "RELATED");
		assertTrue(console.contains("TITLE 2 selected relations"), console);
		assertTrue(console.contains("CELL Pump->Valve"), console);
		assertTrue(console.contains("CELL Valve->Tank"), console);
		// Only the selected relations are cells: Pump does not reach Tank directly.
		assertFalse(console.contains("CELL Pump->Tank"), console);
	}
}
