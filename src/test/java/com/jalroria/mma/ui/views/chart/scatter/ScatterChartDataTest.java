package com.jalroria.mma.ui.views.chart.scatter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data of 001_com's related elements scatter chart (ui/views/chart/scatter: outgoing against
 * incoming related elements per element) for Pump -> Valve -> Tank, run in the plug-in as
 * ScatterChartDataRun, an application of the test fragment.
 */
class ScatterChartDataTest {
	@TempDir
	static Path dir;

	static String console;

	@BeforeAll
	static void chart() throws Exception {
		console = BatchValidationTest.run(dir, "com.jalroria.mma.scatterChartDataTest", "SCATTERED");
	}

	@Test
	void oneLevelCountsTheDirectNeighbours() {
		assertTrue(console.contains("LEVEL1 [(0,1)[Tank], (1,0)[Pump], (1,1)[Valve]]"), console);
	}

	@Test
	void allLevelsFollowTheRelationsToTheEnd() {
		assertTrue(console.contains("ALL [(0,2)[Tank], (1,1)[Valve], (2,0)[Pump]]"), console);
	}
}
