package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.graphics.Point;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

/**
 * Adds an item to a diagram through the diagram access of
 * {@link com.jalroria.mma.tooladapters.ToolAccess}.
 */
class AddItemToDiagramCommand extends RecordingCommand {

	private final EModelElement target;
	private final EModelElement source;
	private final boolean shouldSelect;
	private final Point location;

	/**
	 * Constructor for <code>AddItemToDiagramCommand</code>.<br>
	 * 
	 * @param domain
	 *            editing domain for transactions.
	 * @param label
	 *            label for the command.
	 * @param description
	 *            description for the command.
	 * @param source
	 *            first parameter to addItemToDiagram
	 * @param target
	 *            second parameter to addItemToDiagram
	 * @param shouldSelect
	 *            third parameter to addItemToDiagram
	 * @param location
	 *            fourth parameter to addItemToDiagram
	 */
	AddItemToDiagramCommand(TransactionalEditingDomain domain, String label, String description,
			EModelElement source, EModelElement target, boolean shouldSelect, Point location) {
		super(domain, label, description);
		this.source = source;
		this.target = target;
		this.shouldSelect = shouldSelect;
		this.location = location;
	}

	/*
	 * @see org.eclipse.emf.transaction.RecordingCommand#doExecute()
	 */
	protected void doExecute() {
		// doExecute returns nothing, so the added item is handed back through the static
		// ModelElementAccess.lastCreatedEdge. Each execution overwrites it, so callers must read it
		// after this command runs and before the next one does.
		ModelElementAccess.lastCreatedEdge = ToolAccessRegistry.getDiagramAccess().addItemToDiagram(source, target,
				shouldSelect, location);
	}
}
