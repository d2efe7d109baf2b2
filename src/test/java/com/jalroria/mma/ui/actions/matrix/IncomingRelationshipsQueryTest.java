package com.jalroria.mma.ui.actions.matrix;

import static com.jalroria.mma.TestModels.assertNotPrinted;
import static com.jalroria.mma.TestModels.assertPrinted;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 001_com's "All Incoming/Outgoing Relationships" of the trace matrix menu (IncomingRelationshipsQuery, 004_mma's IncomingTraversalContent,
 * OutgoingRelationsSource) and "All Unknown Relationships" (003's UnknownRelationshipsJob): relations that reach an element from outside it, not those of its own nested items,
 * and those that leave it; run in the plug-in as
 * IncomingRelationships001Run, an application of the test fragment.
 */
class IncomingRelationshipsQueryTest {
	static String console;

	@BeforeAll
	static void run(@TempDir Path dir) throws Exception {
		console = BatchValidationTest.run(dir, "com.jalroria.mma.incomingRelationships001Test", "INCOMING001 DONE");
	}

	@Test
	void incomingMatrixHoldsTheRelationsFromOutsideOnly() {
		assertPrinted(console, "INCOMING001 COUNT 1", "INCOMING001 Valve->Pump");
		assertNotPrinted(console, "INCOMING001 Motor->Pump");
	}

	@Test
	void incomingMatrixOf004HoldsTheRelationsFromOutsideOnly() {
		assertPrinted(console, "INCOMING004 COUNT 1", "INCOMING004 Valve->Pump");
	}

	@Test
	void incomingMatrixOf004FollowsANewSelection() {
		assertPrinted(console, "RESELECTED004 COUNT 1", "RESELECTED004 Pump->Valve");
	}

	@Test
	void outgoingMatrixHoldsTheRelationsLeavingTheElement() {
		assertPrinted(console, "OUTGOING001 COUNT 1", "OUTGOING001 Pump->Valve");
	}

	@Test
	void unknownMatrixHoldsTheRelationsNoActivationBinds() {
		assertPrinted(console, "UNKNOWN001 COUNT 3", "UNKNOWN001 Motor->Pump", "UNKNOWN001 Pump->Valve");
	}
}
