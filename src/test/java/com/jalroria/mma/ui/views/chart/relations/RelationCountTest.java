package com.jalroria.mma.ui.views.chart.relations;

import static com.jalroria.mma.TestModels.assertPrinted;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data set of 002_mma's related elements scatter chart (RelationCountData) for a small model (Pump
 * depends on Valve), and of the matrix view's relation distance chart (002's MatrixScatterChart), run in the plug-in
 * as RelationCountRun, an application of the test fragment.
 */
class RelationCountTest {
	@Test
	void scatterChartPlotsOutgoingAgainstIncomingRelations(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.relationCountTest", "COUNTED");
		assertPrinted(console, "SCATTER [[Pump] Outgoing=1 Incoming=0, [Valve] Outgoing=0 Incoming=1]");
	}

	@Test
	void relationDistanceChartPlotsTheMatrixRowsAndColumns(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.relationCountTest", "COUNTED");
		assertPrinted(console, "MATRIX SCATTER [[Pump] Outgoing=1 Incoming=0, [Valve] Outgoing=0 Incoming=1]");
	}
}
