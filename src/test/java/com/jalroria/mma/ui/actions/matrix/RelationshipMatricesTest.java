package com.jalroria.mma.ui.actions.matrix;

import static com.jalroria.mma.TestModels.assertNotPrinted;
import static com.jalroria.mma.TestModels.assertPrinted;

import java.nio.file.Path;

import com.jalroria.mma.api.BatchValidationTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002_mma's "All Incoming/Outgoing Relationships", "Distant Relationships" and "Accessible Properties" matrices
 * (and 003's and 001's "State Machine Transitions", and 003's "Invisible Connections")
 * (ui/actions/matrix) for a small model, run in the
 * plug-in in the Eclipse that the build assembles, as RelationshipMatricesRun, an application of this test fragment.
 */
class RelationshipMatricesTest {
	@Test
	void relationshipMatricesShowTheRelationshipsOfTheSelectedClass(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.relationshipMatricesTest", "CALCULATED");
		// A specializes B: the generalization leaves A; C depends on A: the dependency reaches A.
		assertPrinted(console, "OUTGOING A->B 1");
		assertNotPrinted(console, "OUTGOING C->A");
		assertPrinted(console, "INCOMING C->A 1");
		assertNotPrinted(console, "INCOMING A->B");
		// No diagram shows the generalization.
		assertPrinted(console, "INVISIBLE A->B 1");
		// D's attribute a is typed A: A's generalization is a distant relationship of D; a is an accessible property D->A.
		assertPrinted(console, "DISTANT A->B 1");
		assertPrinted(console, "ACCESSIBLE D->A 1");
		// Each transition of Door counts once, from its source row to its target column.
		assertPrinted(console, "TRANSITIONS003 start->Open 1", "TRANSITIONS003 Open->Closed 1", "TRANSITIONS001 Open->Closed 1");
		assertNotPrinted(console, "TRANSITIONS003 Closed->Open", "TRANSITIONS001 Closed->Open");
	}

	@Test
	void invisibleConnectionsOfAPackageLeaveOutTheConnectionsLeavingIt(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.relationshipMatricesTest", "CALCULATED");
		// X's dependency on Y and association end typed Y stay within P; those to Z leave P.
		assertPrinted(console, "INVISIBLE003 X->Y 2");
		assertNotPrinted(console, "INVISIBLE003 X->Z");
	}
}
