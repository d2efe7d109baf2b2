/*
 * Records the creation of a builder's item under an element as one undoable command and writes the
 * result back to the builder's element field, where the caller reads it after execution.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

final class AddItemCommand extends RecordingCommand
{
	private final EModelElement element;
	final ItemBuilder builder;

	AddItemCommand(
			final ItemBuilder builder, final TransactionalEditingDomain domain, final String label,
			final String description, final EModelElement element) {
		// The label gains a prefix, so the label "Add Class" becomes "MMA: Add Class".
		super(domain, new StringBuilder("MMA: ").append(label).toString(), description);
		this.builder = builder;
		this.element = element;
	}

	protected void doExecute() {
		builder.element = builder.createItem(element);
		if(builder.element != null) {
			ToolAccessRegistry.getUIAccess().selectItemInExplorer(builder.element);
		}
	}
}
