package com.jalroria.mma.ui.actions.matrix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.jalroria.mma.api.BatchValidationTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002_mma's "All Incoming/Outgoing Relationships" matrices (ui/actions/matrix) for a small model, run in the
 * plug-in in the Eclipse that the build assembles, as RelationshipMatricesRun, an application of this test fragment.
 */
class RelationshipMatricesTest {
	@TempDir
	Path dir;

	@Test
	void relationshipMatricesShowTheRelationshipsOfTheSelectedClass() throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.relationshipMatricesTest", "CALCULATED");
		// A specializes B: the generalization leaves A; C depends on A: the dependency reaches A.
		assertTrue(console.contains("OUTGOING A->B 1"), console);
		assertFalse(console.contains("OUTGOING C->A"), console);
		assertTrue(console.contains("INCOMING C->A 1"), console);
		assertFalse(console.contains("INCOMING A->B"), console);
	}
}
