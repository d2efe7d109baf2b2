/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.common.commands.ModelCreationCommandBase), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.common.commands;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Creates the root element of a new model in the UML resource of a model set, in one command of
 * its editing domain, and initializes it.
 */
public abstract class ModelCreationCommandBase {

	public void createModel(final ModelSet modelSet) {
		final Resource resource = modelSet.getModel(ModelSet.UML_MODEL_ID).getResource();
		TransactionalEditingDomain domain = modelSet.getTransactionalEditingDomain();
		domain.getCommandStack().execute(new RecordingCommand(domain, "Create model", "") {
			@Override
			protected void doExecute() {
				EObject root = createRootElement();
				resource.getContents().add(root);
				initializeModel(root);
			}
		});
	}

	protected abstract EObject createRootElement();

	/** Names an unnamed root after its file (m.uml gives "m"). */
	protected void initializeModel(EObject owner) {
		if (owner instanceof NamedElement && ((NamedElement) owner).getName() == null && owner.eResource() != null) {
			((NamedElement) owner).setName(owner.eResource().getURI().trimFileExtension().lastSegment());
		}
	}
}
