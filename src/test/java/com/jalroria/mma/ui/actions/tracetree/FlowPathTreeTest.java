package com.jalroria.mma.ui.actions.tracetree;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.jalroria.mma.api.BatchValidationTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tree of 002_mma's "Potential Flow Paths" trace tree action (ui/actions/tracetree) for a node of a small
 * activity, run in the plug-in in the Eclipse that the build assembles, as FlowPathTreeRun.
 */
class FlowPathTreeTest {
	@TempDir
	Path dir;

	@Test
	void flowPathTreeStartsAtTheSelectedNodeAndFollowsTheFlows() throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.flowPathTreeTest", "CALCULATED");
		assertTrue(console.contains("ACTION Potential Flow Paths"), console);
		assertTrue(console.contains("FROM Pick"), console);
		assertTrue(console.contains("FLOW start->Pick"), console);
		assertTrue(console.contains("FLOW Pick->Pack"), console);
		assertTrue(console.contains("FLOW Pack->end"), console);
	}
}
