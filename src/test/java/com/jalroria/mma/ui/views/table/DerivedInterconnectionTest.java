package com.jalroria.mma.ui.views.table;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.jalroria.mma.api.BatchValidationTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002_mma's "Derived Interconnections" matrix of the property table (InterconnectionMatrixView on IndirectMatrix),
 * run in the plug-in in the Eclipse that the build assembles in target/eclipse, as DerivedInterconnectionRun.
 */
class DerivedInterconnectionTest {
	@TempDir
	Path dir;

	@Test
	void countsTheRelationsFromOnePackagesContentsIntoTheOther() throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.derivedInterconnectionTest", "COMPUTED");
		// Order depends on Shelf and specializes Item: two relations from Orders into Stock.
		assertTrue(console.contains("CELL Orders-Stock 2"), console);
		// Shelf specializes Item inside Stock, which is no interconnection.
		assertFalse(console.contains("CELL Stock-"), console);
	}
}
