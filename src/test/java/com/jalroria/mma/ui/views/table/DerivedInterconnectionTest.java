package com.jalroria.mma.ui.views.table;

import static com.jalroria.mma.TestModels.assertNotPrinted;
import static com.jalroria.mma.TestModels.assertPrinted;

import java.nio.file.Path;

import com.jalroria.mma.api.BatchValidationTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002_mma's "Derived Interconnections" matrix of the property table (InterconnectionMatrixView on IndirectMatrix),
 * run in the plug-in in the Eclipse that the build assembles in target/eclipse, as DerivedInterconnectionRun.
 */
class DerivedInterconnectionTest {
	@Test
	void countsTheRelationsFromOnePackagesContentsIntoTheOther(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.derivedInterconnectionTest", "COMPUTED");
		// Order depends on Shelf and specializes Item: two relations from Orders into Stock.
		assertPrinted(console, "CELL Orders-Stock 2");
		// Shelf specializes Item inside Stock, which is no interconnection.
		assertNotPrinted(console, "CELL Stock-");
	}
}
