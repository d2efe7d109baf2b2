package com.jalroria.mma.ui.actions.matrix;

import static com.jalroria.mma.TestModels.assertPrinted;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002's custom selection wizard (TraceMatrixWizard's pages through CustomSelectionFilter), run in the
 * plug-in as CustomSelectionWizardRun: the source page offers the activated classifiers the chosen
 * reference type refers to; Finish waits for a choice on every page.
 */
class CustomSelectionWizardTest {
	@Test
	void pagesOfferWhatThePageBeforeChose(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.customSelectionWizardTest", "WIZARD DONE");
		// A lone choice comes selected: System, and on the source page the classifier a System contains.
		assertPrinted(console, "OPENED REFERENCES [System] SOURCES [Block] TARGETS [] FINISH false",
				"SOURCE REFERENCES [System] SOURCES [Block] TARGETS [] FINISH false");
	}
}
