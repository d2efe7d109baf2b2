package com.jalroria.mma.data.modelaccess;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

/**
 * Removes the given elements and diagrams.
 */
class RemoveElementsCommand extends RecordingCommand {

	/**
	 * The collection is raw; every entry must be an EModelElement, or the cast in doExecute throws
	 * ClassCastException.
	 */
	private final Collection elements;

	/**
	 * Constructor for {@link RemoveElementsCommand}.
	 * 
	 * @param domain
	 *            editing domain for transactions
	 * @param label
	 *            label for command
	 * @param description
	 *            description for command
	 * @param elements
	 *            elements to be {@link #doExecute() removed}
	 */
	RemoveElementsCommand(TransactionalEditingDomain domain, String label, String description,
			Collection elements) {
		super(domain, label, description);
		this.elements = elements;
	}

	/*
	 * @see org.eclipse.emf.transaction.RecordingCommand#doExecute()
	 */
	protected void doExecute() {
		for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			EModelElement element = (EModelElement) iterator.next();
			if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
				// Diagrams are not deleted here but moved to a null parent through the diagram
				// access; all other elements are destroyed by the unsafe model access.
				ToolAccessRegistry.getDiagramAccess().moveDiagram(null, element);
			} else {
				ToolAccessRegistry.getUnsafeModelAccess().destroyItem(element);
			}
		}
	}
}
