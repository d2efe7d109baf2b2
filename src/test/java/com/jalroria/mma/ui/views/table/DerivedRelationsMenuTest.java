package com.jalroria.mma.ui.views.table;

import static com.jalroria.mma.TestModels.assertNotPrinted;
import static com.jalroria.mma.TestModels.assertPrinted;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The "Derived Outgoing Relations Towards" matrix of 001_com's property table menu (ui/views/table
 * ElementContextMenu, ClassifierMatrixFilter, MatrixLoadJob) for Pump -> Valve, run in the plug-in as
 * DerivedRelationsMenuRun, an application of the test fragment: 001's chosen Block metaclass is
 * handed to 003's matrix as the metaclass of the same metamodel element.
 */
class DerivedRelationsMenuTest {
	@Test
	void towardsBlockMatrixHoldsPumpsDependencyOnValve(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.derivedRelationsMenuTest", "DERIVED");
		// The menu offers the classifier metaclasses that have elements.
		assertPrinted(console, "ITEM Block", "TITLE Towards Block", "CELL Pump->Valve");
		assertNotPrinted(console, "CELL Valve->Pump");
	}
}
