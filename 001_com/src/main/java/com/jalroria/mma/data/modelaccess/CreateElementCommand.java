package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Creates an item of the given kind under element through UmlMarkAccess.
 */
class CreateElementCommand extends RecordingCommand {

	private final EModelElement element;
	private final ItemKind kind;
	private final ItemProperties helper;
	private final Set elements;
	private final TransactionalEditingDomain editingDomain;

	/**
	 * Constructor for <code>CreateElementCommand</code>.<br>
	 * 
	 * @param domain
	 *            editing domain for transactions.
	 * @param label
	 *            label for the command.
	 * @param description
	 *            description for the command.
	 * @param element
	 *            element, to which owned element should be added.
	 * @param kind
	 *            kind of item, which should be created.
	 */
	CreateElementCommand(TransactionalEditingDomain domain, String label, String description,
			EModelElement element, ItemKind kind, ItemProperties helper,
			TransactionalEditingDomain editingDomain, Set elements) {
		super(domain, label, description);
		this.element = element;
		this.kind = kind;
		this.helper = helper;
		this.editingDomain = editingDomain;
		this.elements = elements;
	}

	/*
	 * @see org.eclipse.emf.transaction.RecordingCommand#doExecute()
	 */
	protected void doExecute() {
		// The elements are resolved through editingDomain inside this transaction. doExecute
		// returns nothing, so the new element is passed back through the static
		// ModelElementAccess.lastCreatedElement, which every execution overwrites.
		ModelElementAccess.lastCreatedElement = UmlMarkAccess.createElement(this.element, this.kind, this.helper,
					ModelElementAccess.collectProfiles(this.editingDomain,
							this.elements));
	}
}
