package com.jalroria.mma.ui.common;

import static com.jalroria.mma.TestModels.assertPrinted;

import com.jalroria.mma.api.BatchValidationTest;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mandatory nested items group (004_mma ui.common), run in the plug-in as NestedGroupRun:
 * checking a candidate up to the maximum disables the other candidates and the rows of the
 * requirement that depends on it; unchecking enables them again.
 */
class NestedGroupCompositeTest {
	private static String console;

	@BeforeAll
	static void run(@TempDir Path dir) throws Exception {
		console = BatchValidationTest.run(dir, "com.jalroria.mma.nestedGroupTest", "NESTED DONE");
	}

	@Test
	void checkingUpToTheMaximumDisablesOtherCandidatesAndDependents() {
		assertPrinted(console, "STANDALONE false ROWS 4", "CHECKED SELECTED [Port] NOTIFIED [Port] ENABLED [Port]",
				"UNCHECKED SELECTED [] NOTIFIED [Port, Port] ENABLED [Port, Property, Region, State]");
	}

	@Test
	void aSingleCandidateWithDependentsIsNotSelectedByDefault() {
		assertPrinted(console, "DEFAULT SELECTED [] NOTIFIED [] ENABLED [Port, Region, State]");
	}
}
