/*
 * Runs the builder's recursive diagram-name clearing inside a recorded command, so the name
 * changes form their own undoable step.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ClearDiagramNamesCommand extends RecordingCommand
{
	final ItemBuilder builder;

	ClearDiagramNamesCommand(final ItemBuilder builder, final TransactionalEditingDomain domain,
				final String label, final String description) {
		super(domain, label, description);
		this.builder = builder;
	}

	protected void doExecute() {
		builder.clearDiagramNames();
	}
}
