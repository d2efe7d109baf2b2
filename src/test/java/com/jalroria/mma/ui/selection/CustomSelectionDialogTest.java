package com.jalroria.mma.ui.selection;

import static com.jalroria.mma.TestModels.assertPrinted;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002's "Custom Selection..." dialog (ui.selection.ItemSelectionDialog on 004's GuidanceTrayDialog
 * and GroupedTreeSelector), run in the plug-in as CustomSelectionDialogRun: OK stays disabled
 * until a metaclass is chosen; Select All chooses every candidate, Deselect All none.
 */
class CustomSelectionDialogTest {
	@Test
	void okFollowsTheChosenMetaclasses(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.customSelectionTest", "CUSTOM SELECTION DONE");
		assertPrinted(console, "OPENED CHOSEN [] OK false", "ALL CHOSEN [Block, Port] OK true", "NONE CHOSEN [] OK false");
	}
}
