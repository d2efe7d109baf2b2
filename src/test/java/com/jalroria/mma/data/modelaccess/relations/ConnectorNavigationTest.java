package com.jalroria.mma.data.modelaccess.relations;

import static org.junit.jupiter.api.Assertions.assertTrue;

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
	@TempDir
	Path dir;

	@Test
	void aConnectorLinksItsPortsBothWays() throws Exception {
		String console = run();
		assertTrue(console.contains("CONNECTOR KIND true"), console);
		assertTrue(console.contains("CONNECTABLE true"), console);
		assertTrue(console.contains("LINKS [in->out, out->in]"), console);
		assertTrue(console.contains("CONNECTED in->out BY wire"), console);
	}

	private String run() throws Exception {
		return BatchValidationTest.run(dir, "com.jalroria.mma.connectorNavigationTest", "NAVIGATED");
	}
}
