/*
 * Creates a new Papyrus model (shop.di) through Papyrus's own command, has CreateMetaModelCommand
 * turn it into a metamodel, and saves. It then reads the .uml file back into a fresh model set, so
 * the name and the metamodel stereotype are checked as stored on disk and not only in memory.
 */
package com.jalroria.mma.papyrus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.infra.core.resource.ModelsReader;
import org.eclipse.papyrus.infra.core.services.ExtensionServicesRegistry;
import org.eclipse.papyrus.uml.diagram.wizards.command.NewPapyrusModelCommand;
import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateMetaModelCommandTest {

	@Test
	void newMetaModelCarriesTheMetaModelStereotypeOnceSaved(@TempDir Path dir) throws Exception {
		// Called before any model set is built.
		Pathmaps.map();
		ModelSet modelSet = new ExtensionServicesRegistry("org.eclipse.papyrus.infra.core").getService(ModelSet.class);
		new ModelsReader().readModel(modelSet);
		URI uri = URI.createFileURI(dir.resolve("shop.di").toString());
		// Creating the model goes through the command stack because the model set's resources
		// belong to a transactional editing domain.
		modelSet.getTransactionalEditingDomain().getCommandStack().execute(new NewPapyrusModelCommand(modelSet, uri));

		new CreateMetaModelCommand().createModel(modelSet);
		modelSet.save(null);

		ResourceSet reread = new ModelSet();
		// shop.di becomes shop.uml by trimming the extension and appending uml; the model's name
		// "shop" is taken from that file name.
		Model model = (Model) reread.getResource(uri.trimFileExtension().appendFileExtension("uml"), true).getContents().get(0);
		assertEquals("shop", model.getName());
		assertNotNull(model.getAppliedStereotype(Common.METAMODEL_STEREOTYPE));
	}
}
