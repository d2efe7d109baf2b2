package com.jalroria.mma.data.modelaccess.relations;

import static com.jalroria.mma.TestModels.assertPrinted;

import java.nio.file.Path;

import com.jalroria.mma.api.BatchValidationTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002_mma's connector navigation (data/modelaccess/relations: ConnectionItems, ConnectorNavigator, which the trace
 * tree and matrices use) for a class whose two ports a connector joins, run in the plug-in in the Eclipse that the
 * build assembles in target/eclipse, as ConnectorNavigationRun, an application of this test fragment.
 */
class ConnectorNavigationTest {
	@Test
	void aConnectorLinksItsPortsBothWays(@TempDir Path dir) throws Exception {
		String console = BatchValidationTest.run(dir, "com.jalroria.mma.connectorNavigationTest", "NAVIGATED");
		assertPrinted(console, "CONNECTOR KIND true", "CONNECTABLE true", "LINKS [in->out, out->in]",
				"CONNECTED in->out BY wire");
	}
}
