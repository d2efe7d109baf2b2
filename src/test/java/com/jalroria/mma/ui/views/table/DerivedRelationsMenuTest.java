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

	@Test
	void elementMatrixJobOf002sTableCountsPumpsDependencyTowardsBlock(@TempDir Path dir) throws Exception {
		// 002_mma's ElementMatrixJob, as its table menu's ClassifierMatrixAction starts it, on the same activation.
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.derivedRelationsMenuTest", "DERIVED");
		// "Derived Outgoing Relations Towards" Block: the selection (Pump) as rows, Block's elements as columns; only Pump -> Valve holds a relation.
		assertPrinted(console, "002 Outgoing Towards Block ROWS Pump\n", "002 Outgoing Towards Block COLUMNS Valve\n", "002 Outgoing Towards Block Pump->Valve 1\n");
		// "Derived Incoming Relations From" Block: Block's elements as rows towards Pump, which nothing relates to.
		assertPrinted(console, "002 Incoming From Block ROWS \n", "002 Incoming From Block COLUMNS \n");
	}
}
