package com.jalroria.mma.data.modelaccess.relations;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002_mma's connector navigation (data/modelaccess/relations: ConnectionItems, ConnectorNavigator, which the trace
 * tree and matrices use) for a class whose two ports a connector joins, run in the plug-in in the Eclipse that the
 * build assembles in target/eclipse, as ConnectorNavigationRun, an application of this test fragment.
 */
class ConnectorNavigationTest {
	private static final Path ECLIPSE = Path.of("target", "eclipse");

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

	/** Starts the assembled Eclipse with the plug-in and this fragment. */
	private String run() throws Exception {
		Path config = Files.createDirectories(dir.resolve("configuration"));
		String ini = Files.readString(ECLIPSE.resolve("configuration/config.ini")).replace("reference:file:../../classes\n",
				"reference:file:../../classes,reference:file:../../test-classes\n");
		Files.writeString(config.resolve("config.ini"), ini);
		File out = dir.resolve("console.txt").toFile();
		Process eclipse = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-jar", ECLIPSE.resolve("plugins/org.eclipse.equinox.launcher.jar").toString(), "-configuration", config.toString(),
				"-data", dir.resolve("workspace").toString(), "-consoleLog",
				"-application", "com.jalroria.mma.connectorNavigationTest").redirectErrorStream(true).redirectOutput(out).start();
		long end = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(3);
		while (!eclipse.waitFor(1, TimeUnit.SECONDS) && System.currentTimeMillis() < end) {
			if (Files.readString(out.toPath()).contains("NAVIGATED")) {
				break;
			}
		}
		eclipse.destroyForcibly().waitFor();
		return Files.readString(out.toPath());
	}
}
