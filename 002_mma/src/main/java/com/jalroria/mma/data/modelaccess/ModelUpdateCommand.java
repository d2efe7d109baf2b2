/*
 * Applies, as one recorded and therefore undoable edit, the profiles gathered from a domain and an
 * element set to a UML package. It then sets the package's properties through the ItemProperties
 * callback.
 */
package com.jalroria.mma.data.modelaccess;

import java.util.Set;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ModelUpdateCommand extends RecordingCommand {

	private final org.eclipse.uml2.uml.Package model;
	private final TransactionalEditingDomain domain;
	private final Set elements;
	private final ItemProperties callback;

	ModelUpdateCommand(TransactionalEditingDomain editingDomain, String label, String description, org.eclipse.uml2.uml.Package model, TransactionalEditingDomain domain, Set elements, ItemProperties callback) {
		super(editingDomain, label, description);
		this.model = model;
		this.domain = domain;
		this.elements = elements;
		this.callback = callback;
	}

	/**
	 * Replaces the elements of the model with the resolved elements,
	 * then applies the callback to the model.
	 */
	protected void doExecute() {
		// Profiles are applied first, so the property step works on a package that already has
		// them.
		ModelQueries.applyProfiles(model, ModelElementAccess.collectProfiles(domain, elements));
		UmlMarkAccess.applyProperties(model, callback);
	}
}
