package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

/*
 * Attaches the element through the owning builder and selects the result
 * in the model explorer.
 */
public final class SelectInExplorerCommand extends RecordingCommand {

	final ItemBuilder owner;

	private final EModelElement element;

	/**
	 * Constructor for <code>SelectInExplorerCommand</code>.<br>
	 */
	SelectInExplorerCommand(ItemBuilder owner, TransactionalEditingDomain domain,
			String label, String description, EModelElement element) {
		// Every label of this command is prefixed with "MMA: ".
		super(domain, "MMA: " + label, description); //$NON-NLS-1$
		this.owner = owner;
		this.element = element;

	}

	/*
	 * @see org.eclipse.emf.transaction.RecordingCommand#doExecute()
	 */
	protected void doExecute() {
		// The attach result is stored on the owner even when it is null; only a non-null result is
		// selected in the explorer.
		this.owner.element = this.owner.createItem(this.element);
		if (this.owner.element != null) {
			ToolAccessRegistry.getUIAccess().selectItemInExplorer(this.owner.element);
		}
	}
}
