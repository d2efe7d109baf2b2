/*
 * Saves small UML models into a temporary folder and opens them through the RSA adapter's
 * ModelAccess. The tests check the opened root's name and file name, the error for a missing file,
 * the list of opened models, and the URI that the model-loaded hook records once startup has run.
 */
package com.jalroria.mma.rsx.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import com.jalroria.mma.business.rules.ResourceUriRegistry;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The RSA adapter's model access: model files opened through the modeler and reported when loaded. */
class ModelAccessTest {

	@TempDir
	Path folder;

	/**
	 * Writes a model named name into name.uml in the temporary folder and returns the file's path
	 * for the access to open.
	 */
	private String saveModel(String name) throws IOException {
		File file = folder.resolve(name + ".uml").toFile();
		ResourceSetImpl resourceSet = new ResourceSetImpl();
		// Maps the .uml extension to the UML resource factory on this resource set only, so the
		// file is created and saved as a UML resource.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(UMLResource.FILE_EXTENSION, UMLResource.Factory.INSTANCE);
		Resource resource = resourceSet.createResource(URI.createFileURI(file.getPath()));
		Model model = UMLFactory.eINSTANCE.createModel();
		model.setName(name);
		resource.getContents().add(model);
		resource.save(null);
		return file.getPath();
	}

	@Test
	void opensAModelFile() throws IOException {
		ModelAccess access = new ModelAccess();
		EModelElement root = access.openModelResource(saveModel("Opened"));

		assertEquals("Opened", ((NamedElement) root).getName());
		assertEquals("Opened.uml", access.getFileName(root));
	}

	@Test
	void openingAMissingModelFileFails() {
		String path = folder.resolve("Missing.uml").toString();

		// The failure's message must name the path that could not be opened.
		RuntimeException failure = assertThrows(RuntimeException.class, () -> new ModelAccess().openModelResource(path));
		assertEquals("Could not open model file: " + path, failure.getMessage());
	}

	@Test
	void listsTheOpenedModels() throws IOException {
		ModelAccess access = new ModelAccess();
		EModelElement first = access.openModelResource(saveModel("First"));
		EModelElement second = access.openModelResource(saveModel("Second"));

		// containsAll allows other opened models in the list as long as both roots are in it.
		assertTrue(access.getAllOpenedModels(null).containsAll(java.util.List.of(first, second)));
	}

	@Test
	void theModelLoadedHookReportsALoadedPackage() throws IOException {
		ModelAccess access = new ModelAccess();
		// startup runs before the file is opened, so the opening can be reported to the registry.
		access.startup();
		String path = saveModel("Loaded");
		EModelElement root = access.openModelResource(path);

		// The registry must hold the file URI of the path the model was loaded from.
		assertEquals(URI.createFileURI(path), ResourceUriRegistry.getUri(root));
	}
}
