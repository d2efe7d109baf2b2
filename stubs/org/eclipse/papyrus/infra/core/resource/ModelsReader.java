/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.resource.ModelsReader), a host program that
 * no registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.core.resource;

/** Registers the models of a Papyrus model set: UML semantics, notation (diagrams) and DI. */
public class ModelsReader {

	public void readModel(ModelSet modelSet) {
		modelSet.registerModel(new AbstractBaseModel(ModelSet.UML_MODEL_ID, "uml"));
		modelSet.registerModel(new AbstractBaseModel(ModelSet.NOTATION_MODEL_ID, "notation"));
		modelSet.registerModel(new AbstractBaseModel(ModelSet.DI_MODEL_ID, "di"));
	}
}
