package com.jalroria.mma.ui.views.matrix.calc;

import static com.jalroria.mma.TestModels.assertNotPrinted;
import static com.jalroria.mma.TestModels.assertPrinted;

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
		assertPrinted(console, "TRANSITIVE ROWS A,B", "TRANSITIVE COLUMNS B,C", "TRANSITIVE A->B 1", "TRANSITIVE B->C 1");
		// A inherits B's attribute, so A references C too.
		assertPrinted(console, "TRANSITIVE A->C 1", "DIRECT ROWS A", "DIRECT COLUMNS B", "DIRECT A->B 1");
		// Computed before any other query: its model queries need the tool adapter that the plug-in loads at start.
		assertPrinted(console, "INDIRECT A->B 1");
	}

	@Test
	void activityFlowMatrixLinksTheNodesOfAnActivity() throws Exception {
		String console = run();
		assertPrinted(console, "FLOWS Pick->Pack 1", "FLOWS start->Pick 1", "FLOWS Pack->end 1");
		assertNotPrinted(console, "FLOWS start->Pack");
	}

	@Test
	void referenceNavigationFollowsAClassToWhatItReferencesAndBack() throws Exception {
		String console = run();
		assertPrinted(console, "REFERENCE A->B", "REFERENCE A->C", "REFERENCE B<-A");
	}

	private String run() throws Exception {
		return BatchValidationTest.run(dir, "com.jalroria.mma.matrixCalculationTest", "CALCULATED");
	}
}
