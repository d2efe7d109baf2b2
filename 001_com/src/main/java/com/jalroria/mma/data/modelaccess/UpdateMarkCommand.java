package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Updates UML mark for the given element.
 */
class UpdateMarkCommand extends RecordingCommand {

	private final EModelElement element;
	private final boolean suppressed;
	private final boolean markIfNeeded;

	/**
	 * Constructor for {@link UpdateMarkCommand}.
	 * 
	 * @param domain
	 *            editing domain for transactions.
	 * @param label
	 *            label for the command.
	 * @param description
	 *            description for the command.
	 * @param element
	 *            element, which mark should be changed.
	 * @param suppressed
	 *            <code>true</code> to suppress the element's validation,
	 *            <code>false</code> to allow it.
	 * @param markIfNeeded
	 *            <code>true</code> to mark the element too unless its holder
	 *            item is already marked.
	 */
	UpdateMarkCommand(TransactionalEditingDomain domain, String label,
			String description, EModelElement element, boolean suppressed,
			boolean markIfNeeded) {
		super(domain, label, description);
		this.element = element;
		this.suppressed = suppressed;
		this.markIfNeeded = markIfNeeded;
	}

	/*
	 * @see org.eclipse.emf.transaction.RecordingCommand#doExecute()
	 */
	protected void doExecute() {
		// The mark update always runs, whatever markIfNeeded is.
		UmlMarkAccess.updateConstraintMembership(this.element, this.suppressed);

		EModelElement holderItem = ModelQueries.getParentElement(this.element);
		// With markIfNeeded, the element itself is also marked unless its holder item is already
		// marked. An element without a holder item is always marked. Without markIfNeeded, only
		// updateMark runs.
		if (this.markIfNeeded) {
			if (holderItem != null) {
				boolean marked = ModelElementTracker.isTracked(holderItem);
				if (!marked) {
					ModelQueries.markForRemoval(this.element, true);
				}
			} else {
				ModelQueries.markForRemoval(this.element, true);
			}
		}
	}
}
