package com.jalroria.mma.ui.views.chart.scatter;

import static com.jalroria.mma.TestModels.assertPrinted;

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
	static String console;

	@BeforeAll
	static void chart(@TempDir Path dir) throws Exception {
		console = BatchValidationTest.run(dir, "com.jalroria.mma.scatterChartDataTest", "SCATTERED");
	}

	@Test
	void oneLevelCountsTheDirectNeighbours() {
		assertPrinted(console, "LEVEL1 [(0,1)[Tank], (1,0)[Pump], (1,1)[Valve]]");
	}

	@Test
	void allLevelsFollowTheRelationsToTheEnd() {
		assertPrinted(console, "ALL [(0,2)[Tank], (1,1)[Valve], (2,0)[Pump]]");
	}

	@Test
	void aChartKeepsItsColoursAfterAnotherChartIsBuilt() {
		assertPrinted(console, "FIRST CHART PAINTED");
	}
}
