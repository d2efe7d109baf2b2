package com.jalroria.mma.ui.actions.tracetree;

import static com.jalroria.mma.TestModels.assertPrinted;

import java.nio.file.Path;

import com.jalroria.mma.api.BatchValidationTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tree of 002_mma's "Potential Flow Paths" trace tree action (ui/actions/tracetree) for a node of a small
 * activity, and of its "Explicit Port/Part Connection Paths" actions for a port of a part and a part, run in
 * the plug-in in the Eclipse that the build assembles, as FlowPathTreeRun.
 */
class FlowPathTreeTest {
	@Test
	void flowPathTreeStartsAtTheSelectedNodeAndFollowsTheFlows(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.flowPathTreeTest", "CALCULATED");
		assertPrinted(console, "ACTION Potential Flow Paths", "FLOW FROM Pick", "FLOW start->Pick", "FLOW Pick->Pack",
				"FLOW Pack->end");
	}

	@Test
	void portConnectionTreeStartsAtThePortOfThePartAndFollowsTheConnector(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.flowPathTreeTest", "CALCULATED");
		assertPrinted(console, "ACTION Explicit Port Connection Paths", "PORT FROM out", "PORT d1.out->d2.in");
	}

	@Test
	void partConnectionTreeLinksThePartsThatAConnectorJoins(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.flowPathTreeTest", "CALCULATED");
		assertPrinted(console, "ACTION Explicit Part Connection Paths", "PART FROM d1", "PART d1->d2");
	}
}
