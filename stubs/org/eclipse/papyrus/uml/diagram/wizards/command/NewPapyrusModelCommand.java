/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.diagram.wizards.command.NewPapyrusModelCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.diagram.wizards.command;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.papyrus.infra.core.resource.ModelSet;

/** Creates the empty resources of a new Papyrus model (m.di, m.uml, m.notation) in a model set. */
public class NewPapyrusModelCommand extends RecordingCommand {
	private final ModelSet modelSet;
	private final URI uri;

	public NewPapyrusModelCommand(ModelSet modelSet, URI uri) {
		super(modelSet.getTransactionalEditingDomain(), "Create new Papyrus model", "");
		this.modelSet = modelSet;
		this.uri = uri;
	}

	@Override
	protected void doExecute() {
		modelSet.createModels(uri);
	}
}
