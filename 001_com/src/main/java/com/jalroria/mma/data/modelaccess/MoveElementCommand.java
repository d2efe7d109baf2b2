package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

/**
 * Moves the selected element or diagram from current parent to another one.
 */
class MoveElementCommand extends RecordingCommand {

	private final EModelElement element;
	private final EModelElement target;

	/**
	 * Constructor for {@link MoveElementCommand}.
	 * 
	 * @param domain
	 *            editing domain for transactions
	 * @param label
	 *            label for command
	 * @param description
	 *            description for command
	 * @param element
	 *            element to be moved
	 * @param target
	 *            new parent for element
	 */
	MoveElementCommand(TransactionalEditingDomain domain, String label, String description,
			EModelElement element, EModelElement target) {
		super(domain, label, description);
		this.element = element;
		this.target = target;
	}

	/*
	 * @see org.eclipse.emf.transaction.RecordingCommand#doExecute()
	 */
	protected void doExecute() {
		// Diagrams and model elements are moved by different code: diagrams through the diagram
		// access, everything else through UmlMarkAccess. Both get the new parent first and the
		// moved item second.
		if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
			ToolAccessRegistry.getDiagramAccess().moveDiagram(target, element);
		} else {
			UmlMarkAccess.addOwnedElement(target, element);
		}
	}
}
