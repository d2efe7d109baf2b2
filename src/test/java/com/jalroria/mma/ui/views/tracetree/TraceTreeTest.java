package com.jalroria.mma.ui.views.tracetree;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.jalroria.mma.api.BatchValidationTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002_mma's trace tree content (ui/views/tracetree: MergedTraceTreeModel, TraceTreeModel, TraceNode2) for a small
 * model, run in the plug-in in the Eclipse that the build assembles in target/eclipse, as TraceTreeRun, an
 * application of this test fragment.
 */
class TraceTreeTest {
	@TempDir
	Path dir;

	@Test
	void theTreeFollowsReferencesInTheChosenDirection() throws Exception {
		String console = run();
		assertTrue(console.contains("OUT B/C\n"), console);
		assertTrue(console.contains("OUT B/C/A\n"), console);
		assertTrue(console.contains("IN B/A\n"), console);
		assertTrue(console.contains("IN B/A/C\n"), console);
		assertFalse(console.contains("OUT B/A\n"), console);
		assertFalse(console.contains("IN B/C\n"), console);
	}

	private String run() throws Exception {
		return BatchValidationTest.run(dir, "com.jalroria.mma.traceTreeTest", "TRACED");
	}
}
