package com.jalroria.mma.ui.actions;

import static com.jalroria.mma.TestModels.assertPrinted;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MetaModelAgent menu's trace matrix, property table, trace tree and chart entries for a small
 * activated model (Pump depends on Valve; Pump owns Gear, of no metaclass, which owns Tooth), clicked
 * in the workbench by AnalysisMenuRun, an application of the test fragment, and the linked property table in
 * metaclass mode on a selected metaclass of no activation, and the RSA palette provider on activation after a diagram
 * editor closed.
 */
class AnalysisMenuTest {
	static String console;

	@BeforeAll
	static void click(@TempDir Path dir) throws Exception {
		console = BatchValidationTest.run(dir, "com.jalroria.mma.analysisMenuTest", "ANALYSED");
	}

	@Test
	void traceMatrixShowsTheDependencyOfTheModel() {
		assertPrinted(console, "MATRIX [Scope: ] [  Selection: ] [All Relationships  ] [  Mode: ] [Direct Relations  ] [No of Relations:] [1] [Source] |Source\\Target | -Pump\n");
	}

	@Test
	void traceTreeNodeOpensTheTraceMatrixOfItsRelations() {
		assertPrinted(console, "TREE MATRIX [Scope: ] [Trace Tree View  ] [  Mode: ] [Direct Relations  ] [No of Relations:] [1] [Source] |Source\\Target | -Pump\n");
	}

	@Test
	void propertyTableShowsTheBlocksOfAMetaclassWithAnAttribute() {
		assertPrinted(console, "TABLE [Scope: ] [    Selection: ] [    Occurrences: ] [2  ] |Parent |Name -Plant -Plant\n");
	}

	@Test
	void linkedPropertyTableShowsThatASelectedMetaclassOfNoActivationIsNotWithinOne() {
		assertPrinted(console, "TABLE TANK [The selected metaclass is not within an activation.]\n");
	}

	@Test
	void showingTheMenuAgainAddsNoShowHandler() {
		assertPrinted(console, "SHOW HANDLERS 1 1\n");
	}

	@Test
	void chartMenuStaysEnabledWhenItsPropertiesChartIsEmpty() {
		assertPrinted(console, "CHART MENU true PROPERTIES false");
	}

	@Test
	void nestedElementsChartCountsUnknownItemsOnlyWithItsUnknownCheckbox() {
		String options = " [Chart: ] [Nested Elements Bar Chart  ] [    Scope: ] [    Selection: ] [Nesting:] [Inherited] [Unknown items]";
		assertPrinted(console, "NESTED unknown" + options + " [Max] [2]", "NESTED inherited" + options + " [Max] [1]");
	}

	@Test
	void activationReachesNoPaletteOfAClosedDiagramEditor() {
		assertPrinted(console, "PALETTES REACHED OPEN 1 CLOSED 0\n");
	}
}
