package com.jalroria.mma.ui.views.matrix.calc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.jalroria.mma.api.BatchValidationTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The matrix calculations of 002_mma (ui/views/matrix/calc) for a small model, run in the plug-in
 * in the Eclipse that the build assembles in target/eclipse, as MatrixCalculationRun, an
 * application of this test fragment.
 */
class MatrixCalculationTest {
	@TempDir
	Path dir;

	@Test
	void relationMatricesFollowTheModelsReferences() throws Exception {
		String console = run();
		assertTrue(console.contains("TRANSITIVE ROWS A,B"), console);
		assertTrue(console.contains("TRANSITIVE COLUMNS B,C"), console);
		assertTrue(console.contains("TRANSITIVE A->B 1"), console);
		assertTrue(console.contains("TRANSITIVE B->C 1"), console);
		// A inherits B's attribute, so A references C too.
		assertTrue(console.contains("TRANSITIVE A->C 1"), console);
		assertTrue(console.contains("DIRECT ROWS A"), console);
		assertTrue(console.contains("DIRECT COLUMNS B"), console);
		assertTrue(console.contains("DIRECT A->B 1"), console);
	}

	@Test
	void activityFlowMatrixLinksTheNodesOfAnActivity() throws Exception {
		String console = run();
		assertTrue(console.contains("FLOWS Pick->Pack 1"), console);
		assertTrue(console.contains("FLOWS start->Pick 1"), console);
		assertTrue(console.contains("FLOWS Pack->end 1"), console);
		assertFalse(console.contains("FLOWS start->Pack"), console);
	}

	@Test
	void referenceNavigationFollowsAClassToWhatItReferencesAndBack() throws Exception {
		String console = run();
		assertTrue(console.contains("REFERENCE A->B"), console);
		assertTrue(console.contains("REFERENCE A->C"), console);
		assertTrue(console.contains("REFERENCE B<-A"), console);
	}

	private String run() throws Exception {
		return BatchValidationTest.run(dir, "com.jalroria.mma.matrixCalculationTest", "CALCULATED");
	}
}
