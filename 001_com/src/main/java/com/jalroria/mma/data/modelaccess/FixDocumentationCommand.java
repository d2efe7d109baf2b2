package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

/**
 * Runs fixDocumentation of the unsafe model access of
 * {@link com.jalroria.mma.tooladapters.ToolAccess} as a command.
 */
class FixDocumentationCommand extends RecordingCommand {

	private final EModelElement element;
	private final boolean flag;

	/**
	 * Constructor for <code>FixDocumentationCommand</code>.<br>
	 * 
	 * @param domain
	 *            editing domain for transactions.
	 * @param label
	 *            label for the command.
	 * @param description
	 *            description for the command.
	 * @param element
	 *            first parameter for fixDocumentation.
	 * @param flag
	 *            - second parameter for fixDocumentation.
	 */
	FixDocumentationCommand(TransactionalEditingDomain domain, String label,
			String description, EModelElement element, boolean flag) {
		super(domain, label, description);
		this.element = element;
		this.flag = flag;
	}

	/*
	 * @see org.eclipse.emf.transaction.RecordingCommand#doExecute()
	 */
	protected void doExecute() {
		// Unlike FixDocumentationRunnable, this runs as a recording command, so its changes are
		// undone with it. The result goes to the static ModelAccess.fixDocumentationResult,
		// because doExecute cannot return it; each run overwrites it.
		ModelAccess.fixDocumentationResult = ToolAccessRegistry.getUnsafeModelAccess().fixDocumentation(this.element, this.flag);
	}
}
