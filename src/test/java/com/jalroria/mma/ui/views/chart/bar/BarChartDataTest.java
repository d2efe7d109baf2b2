package com.jalroria.mma.ui.views.chart.bar;

import static com.jalroria.mma.TestModels.assertPrinted;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data sets of 002_mma's bar charts and 001_com's related elements one (ui/views/chart/bar) for a small validated model (Pump depends on
 * Valve; Valve's name breaks the rule), run in the plug-in as BarChartDataRun, an application of the
 * test fragment.
 */
class BarChartDataTest {
	static String console;

	@BeforeAll
	static void chart(@TempDir Path dir) throws Exception {
		console = BatchValidationTest.run(dir, "com.jalroria.mma.barChartDataTest", "CHARTED");
	}

	@Test
	void relatedElementsChartCountsWhatEachClassReaches() {
		assertPrinted(console, "RELATED Pump=1 Valve=0 max 1");
	}

	@Test
	void statisticsOfAChartCutToItsLargestBarDescribeThatBarOnly() {
		assertPrinted(console, "LIMITED Pump=1 max 1", "LIMITED min 1 average 1.0 median 1.0");
	}

	@Test
	void relatedElementsChartOf001CountsBothDirections() {
		assertPrinted(console, "RELATED001 Pump=1 Valve=0 max 1", "RELATING001 Pump=0 Valve=1 max 1");
	}

	@Test
	void problemsChartCountsTheProblemsOfEachClass() {
		// Pump's dependency, made after the activation, is revalidated at once: the metamodel knows no such relationship.
		assertPrinted(console, "PROBLEMS Pump=1 Valve=1 max 1");
	}

	@Test
	void problemsChartNamesItsGroupsAfterTheSeverityTheyHold() {
		assertPrinted(console, "PROBLEM GROUPS Severity Error");
	}

	@Test
	void problemDistributionCountsTheProblemsBySeverity() {
		assertPrinted(console, "DISTRIBUTION Error=1 max 1");
	}

	@Test
	void nestedElementsChartCountsTheClassesOfTheModel() {
		assertPrinted(console, "NESTED Plant=2 max 2");
	}

	@Test
	void propertyValueDistributionCountsEachName() {
		assertPrinted(console, "VALUES Pump=1 Valve=1 max 1");
	}
}
