package com.jalroria.mma.ui.actions.matrix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 001_com's "All Incoming Relationships" of the trace matrix menu (IncomingRelationshipsQuery): relations that
 * reach an element from outside it, not those of its own nested items; run in the plug-in as
 * IncomingRelationships001Run, an application of the test fragment.
 */
class IncomingRelationshipsQueryTest {
	@TempDir
	Path dir;

	@Test
	void matrixHoldsTheRelationsFromOutsideOnly() throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.incomingRelationships001Test", "INCOMING001 DONE");
		assertTrue(console.contains("INCOMING001 COUNT 1"), console);
		assertTrue(console.contains("INCOMING001 Valve->Pump"), console);
		assertFalse(console.contains("INCOMING001 Motor->Pump"), console);
	}
}
