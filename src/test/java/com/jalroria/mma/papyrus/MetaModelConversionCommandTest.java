/*
 * Converts an in-memory UML model into a metamodel and checks that the stereotype is applied.
 * Nothing is saved, so the file URI only names the resources.
 */
package com.jalroria.mma.papyrus;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.eclipse.emf.common.util.URI;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.infra.core.resource.ModelsReader;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.jupiter.api.Test;

class MetaModelConversionCommandTest {

	@Test
	void convertedModelBecomesAMetaModel() {
		Pathmaps.map();
		ModelSet modelSet = new ModelSet();
		new ModelsReader().readModel(modelSet);
		modelSet.createModels(URI.createFileURI("/nowhere/shop.di"));
		Model model = UMLFactory.eINSTANCE.createModel();
		// The model is placed as the root of the model set's UML resource.
		modelSet.getModel(ModelSet.UML_MODEL_ID).getResource().getContents().add(model);

		new MetaModelConversionCommand().convertModel(modelSet);

		assertNotNull(model.getAppliedStereotype(Common.METAMODEL_STEREOTYPE));
	}
}
