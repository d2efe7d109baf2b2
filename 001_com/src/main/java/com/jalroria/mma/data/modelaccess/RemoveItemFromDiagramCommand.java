package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

/**
 * Removes an item from a diagram through the diagram access of
 * {@link com.jalroria.mma.tooladapters.ToolAccess}.
 */
class RemoveItemFromDiagramCommand extends RecordingCommand {

	private final EModelElement target;
	private final EModelElement source;

	/**
	 * Constructor for {@link RemoveItemFromDiagramCommand}.
	 * 
	 * @param domain
	 *            editing domain for transactions.
	 * @param label
	 *            label for the command.
	 * @param description
	 *            description for the command.
	 * @param source
	 *            first parameter to removeItemFromDiagram
	 * @param target
	 *            second parameter to removeItemFromDiagram
	 */
	RemoveItemFromDiagramCommand(TransactionalEditingDomain domain, String label, String description,
			EModelElement source, EModelElement target) {
		super(domain, label, description);
		this.source = source;
		this.target = target;
	}

	/*
	 * @see org.eclipse.emf.transaction.RecordingCommand#doExecute()
	 */
	protected void doExecute() {
		// Runs inside the recording transaction, so the removal is recorded with this command and
		// undone with it. Source and target keep the order the constructor received them in.
		ToolAccessRegistry.getDiagramAccess().removeItemFromDiagram(source, target);
	}
}
