/*
 * Saves a model to shop.uml, then starts a Papyrus services registry with PapyrusService added and
 * loads the file into that registry's model set. It checks that ResourceUriRegistry maps the
 * loaded root model to the file's URI. The saved model and the loaded one are different objects,
 * so the entry can come only from the load.
 */
package com.jalroria.mma.papyrus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.infra.core.resource.ModelsReader;
import org.eclipse.papyrus.infra.core.services.ExtensionServicesRegistry;
import org.eclipse.papyrus.infra.core.services.ServicesRegistry;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jalroria.mma.business.rules.ResourceUriRegistry;

/** A model that Papyrus loads into a model set is reported to the activation, with its file's URI. */
class PapyrusServiceTest {

	@Test
	void modelLoadedIntoTheModelSetIsReportedWithItsUri(@TempDir Path dir) throws Exception {
		URI uri = URI.createFileURI(dir.resolve("shop.uml").toString());
		Resource resource = new ModelSet().createResource(uri);
		Model shop = UMLFactory.eINSTANCE.createModel();
		shop.setName("shop");
		resource.getContents().add(shop);
		resource.save(null);

		ServicesRegistry registry = new ExtensionServicesRegistry("org.eclipse.papyrus.infra.core");
		// Added before startRegistry so the service starts along with the registry.
		registry.add(PapyrusService.class, 1, new PapyrusService());
		registry.startRegistry();
		ModelSet modelSet = registry.getService(ModelSet.class);
		new ModelsReader().readModel(modelSet);
		modelSet.loadModels(uri);

		// The loaded root, not the shop instance saved above, is the key looked up.
		Model loaded = (Model) modelSet.getModel(ModelSet.UML_MODEL_ID).getResource().getContents().get(0);
		assertEquals(uri, ResourceUriRegistry.getUri(loaded));
	}
}
