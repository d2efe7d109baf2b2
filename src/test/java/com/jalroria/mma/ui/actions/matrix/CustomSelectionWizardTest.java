package com.jalroria.mma.ui.actions.matrix;

import static com.jalroria.mma.TestModels.assertPrinted;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002's custom selection wizard (TraceMatrixWizard's pages through CustomSelectionFilter), run in the
 * plug-in as CustomSelectionWizardRun: the source page offers the activated kinds that own the chosen
 * reference type; Finish waits for a choice on every page. Guided Addition's wizard adds the chosen
 * kind to the selected package; the Add wizard of an association end goes on to its association kind's page.
 */
class CustomSelectionWizardTest {
	@Test
	void pagesOfferWhatThePageBeforeChose(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.customSelectionWizardTest", "WIZARD DONE");
		// A lone choice comes selected: Block, and on the source page System, the activated kind that owns blocks.
		assertPrinted(console, "OPENED REFERENCES [Block] SOURCES [System] TARGETS [] FINISH false",
				"SOURCE REFERENCES [Block] SOURCES [System] TARGETS [] FINISH false");
	}

	@Test
	void guidedAdditionAddsTheElementToTheSelectedPackage(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.customSelectionWizardTest", "WIZARD DONE");
		assertPrinted(console, "GUIDED MetaModelAgent - Add a new Block", "ADDED Pump,Valve,PNew");
	}

	@Test
	void addingAnAssociationEndLeadsToThePageOfTheAssociationKindItChose(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.customSelectionWizardTest", "WIZARD DONE");
		assertPrinted(console, "ROLE NEXT Set properties for the new Link");
	}
}
