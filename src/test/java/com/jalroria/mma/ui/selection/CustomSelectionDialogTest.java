package com.jalroria.mma.ui.selection;

import static org.junit.jupiter.api.Assertions.assertTrue;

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
	@TempDir
	Path dir;

	@Test
	void okFollowsTheChosenMetaclasses() throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.customSelectionTest", "CUSTOM SELECTION DONE");
		assertTrue(console.contains("OPENED CHOSEN [] OK false"), console);
		assertTrue(console.contains("ALL CHOSEN [Block, Port] OK true"), console);
		assertTrue(console.contains("NONE CHOSEN [] OK false"), console);
	}
}
