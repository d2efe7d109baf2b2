/*
 * Writes shop.uml with a model and a class Order through a separate model set. It then opens the
 * file anew through ModelAccess and checks the model's name, its class, and the file name, which
 * must equal the plain file-system path passed in.
 */
package com.jalroria.mma.papyrus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Papyrus adapter opens a model file in an editing domain of its own and names its file. */
class PapyrusModelAccessTest {

	@Test
	void opensAModelFileAndGivesItsFileName(@TempDir Path dir) throws Exception {
		String path = dir.resolve("shop.uml").toString();
		Resource resource = new ModelSet().createResource(URI.createFileURI(path));
		Model shop = UMLFactory.eINSTANCE.createModel();
		shop.setName("shop");
		shop.createOwnedClass("Order", false);
		resource.getContents().add(shop);
		resource.save(null);
		// Registers the UML resource factory for the .uml extension in the global registry, after
		// the save and before ModelAccess opens the file.
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(UMLResource.FILE_EXTENSION, UMLResource.Factory.INSTANCE);

		ModelAccess modelAccess = new ModelAccess();
		Model opened = (Model) modelAccess.openModelResource(path);

		assertEquals("shop", opened.getName());
		assertNotNull(opened.getOwnedType("Order"));
		// The path string is compared as given, so it must survive the round trip unchanged.
		assertEquals(path, modelAccess.getFileName(opened));
	}
}
