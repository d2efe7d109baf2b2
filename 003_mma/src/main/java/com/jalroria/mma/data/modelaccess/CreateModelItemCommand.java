/*
 * Runs completeCreation for an element created under an existing model element, so its dependency,
 * import and child-item steps are recorded and can be undone together.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class CreateModelItemCommand extends RecordingCommand
{
	final ItemBuilder builder;
	private final EModelElement element;

	CreateModelItemCommand(final ItemBuilder builder, final TransactionalEditingDomain domain,
				final String label, final String description, final EModelElement element)
	{
		super(domain, label, description);
		this.builder = builder;
		this.element = element;
	}

	protected void doExecute() {
		builder.completeCreation(element);
	}
}
