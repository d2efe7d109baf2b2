package com.jalroria.mma.papyrus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The assembled Eclipse started for Papyrus (README "Start"): the Papyrus tool adapter is the
 * one loaded, the models Papyrus loads are reported to the activation, and the MMA profiles are mapped; a model
 * opened in the Papyrus editor is offered by the Activation view and its elements reach the adapter through the
 * Model Explorer, whose Guided Activation offers the shipped library.
 */
class PapyrusStartTest {

	@Test
	void papyrusStartLoadsThePapyrusAdapterAndItsService(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("shop.uml");
		Resource resource = new ModelSet().createResource(URI.createFileURI(file.toString()));
		Model shop = UMLFactory.eINSTANCE.createModel();
		shop.setName("shop");
		resource.getContents().add(shop);
		resource.save(null);

		String console = start(dir, "com.jalroria.mma.papyrusStartTest", file.toString());
		assertTrue(console.contains("TOOL Papyrus_3"), console);
		assertTrue(console.contains("REPORTED shop " + URI.createFileURI(file.toString())), console);
		assertTrue(console.contains("PROFILE MMA"), console);
	}

	@Test
	void modelOpenedInThePapyrusEditorIsListedOfferedAndShownInTheModelExplorer(@TempDir Path dir) throws Exception {
		String console = start(dir, "com.jalroria.mma.papyrusWorkbenchTest");
		assertTrue(console.contains("OPENED shop\nLISTED\nOFFERED shop\nREVEALED Customer\nSOURCE shop\n"), console);
		assertTrue(console.contains("MENU MetaModelAgent\n"), console);
	}

	@Test
	void guidedActivationOfAnUnconnectedModelOffersTheShippedLibrary(@TempDir Path dir) throws Exception {
		String console = start(dir, "com.jalroria.mma.papyrusWorkbenchTest");
		assertTrue(console.contains("MENU MetaModelAgent\nOFFERED General UML Guidelines\n"), console);
	}

	/** Runs an application of the test fragment in the assembled Eclipse started for Papyrus; answers its console. */
	private static String start(Path dir, String application, String... args) throws Exception {
		Path eclipse = Path.of("target", "eclipse");
		Path config = Files.createDirectories(dir.resolve("configuration"));
		Files.writeString(config.resolve("config.ini"), Files.readString(eclipse.resolve("configuration/config.ini"))
				.replace("reference:file:../../classes\n", "reference:file:../../classes,reference:file:../../test-classes\n"));
		File out = dir.resolve("console.txt").toFile();
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dorg.osgi.framework.system.capabilities.extra=com.jalroria.mma.tool;tool=papyrus",
				"-jar", eclipse.resolve("plugins/org.eclipse.equinox.launcher.jar").toString(),
				"-configuration", config.toString(), "-data", dir.resolve("workspace").toString(), "-consoleLog",
				"-application", application));
		command.addAll(List.of(args));
		Process run = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
		if (!run.waitFor(3, TimeUnit.MINUTES)) {
			run.destroyForcibly().waitFor();
		}
		return Files.readString(out.toPath());
	}
}
