package com.jalroria.mma.ui.views.tracetree;

import static com.jalroria.mma.TestModels.assertNotPrinted;
import static com.jalroria.mma.TestModels.assertPrinted;

import java.nio.file.Path;

import com.jalroria.mma.api.BatchValidationTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002_mma's trace tree content (ui/views/tracetree: MergedTraceTreeModel, TraceTreeModel, ElementNode), and 001_com's
 * filtered trace tree (FilteredTraceTree over RelationTraceTree, on 003's TraceTree), for a small
 * model, run in the plug-in in the Eclipse that the build assembles in target/eclipse, as TraceTreeRun, an
 * application of this test fragment.
 */
class TraceTreeTest {
	@Test
	void theTreeFollowsReferencesInTheChosenDirection(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.traceTreeTest", "TRACED");
		assertPrinted(console, "OUT B/C\n", "OUT B/C/A\n", "IN B/A\n", "IN B/A/C\n");
		assertNotPrinted(console, "OUT B/A\n", "IN B/C\n");
	}

	@Test
	void the001FilteredTreeKeepsOnlyThePathsToItsTarget(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.traceTreeTest", "TRACED");
		assertPrinted(console, "REL B/C\n", "REL B/C/A\n", "FILTERED B/C\n");
		assertNotPrinted(console, "FILTERED B/C/A\n");
	}
}
