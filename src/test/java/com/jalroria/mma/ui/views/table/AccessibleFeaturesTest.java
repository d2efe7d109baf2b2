package com.jalroria.mma.ui.views.table;

import static com.jalroria.mma.TestModels.assertNotPrinted;
import static com.jalroria.mma.TestModels.assertPrinted;

import java.nio.file.Path;

import com.jalroria.mma.api.BatchValidationTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The property table content of 002_mma's "All Accessible Features" for a class, run in the plug-in in the Eclipse
 * that the build assembles, as AccessibleFeaturesRun: the class's features are the rows, and the table shows the
 * name and parent columns (GUID, path and item kind stay hidden).
 */
class AccessibleFeaturesTest {
	@Test
	void featuresOfTheClassAreTheRows(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.accessibleFeaturesTest", "LISTED");
		assertPrinted(console, "ROW id", "ROW total", "ROW ship", "COLUMN Name", "COLUMN Parent");
		assertNotPrinted(console, "ROW Customer", "ROW Order", "COLUMN Guid", "COLUMN Path", "COLUMN Item Kind");
	}

	@Test
	void featuresThatAreAllAttributesShowTheirOwner(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.accessibleFeaturesTest", "LISTED");
		assertPrinted(console, "ATTRIBUTES SHOW Owner", "ATTRIBUTES SHOW Name");
	}
}
