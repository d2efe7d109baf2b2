/*
 * Finishes a newly created model inside a recorded command. doExecute hands source to
 * completeCreation, which adds the dependency, the imports and the child items.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class CreateItemCommand extends RecordingCommand
{
	final ItemBuilder builder;
	private final EModelElement element;

	CreateItemCommand(final ItemBuilder builder, final TransactionalEditingDomain domain,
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
