/*
 * Applies profiles and properties to a package inside a recorded transaction. First it applies the
 * profiles collected from a set of elements through an editing domain, then the properties held by
 * an ItemProperties helper.
 */
package com.jalroria.mma.data.modelaccess;

import java.util.Set;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ApplyPackageCommand extends RecordingCommand {

	private final ItemProperties helper;
	private final Set elements;
	/**
	 * Used only to collect profiles from elements. It is kept apart from the domain the command
	 * records in, though callers may pass the same one.
	 */
	private final TransactionalEditingDomain editingDomain;
	private final org.eclipse.uml2.uml.Package targetPackage;

	/**
	 * Constructor for <code>ApplyPackageCommand</code>.<br>
	 */
	ApplyPackageCommand(TransactionalEditingDomain domain, String label,
			String description, org.eclipse.uml2.uml.Package targetPackage,
			TransactionalEditingDomain editingDomain, Set elements,
			ItemProperties helper) {
		super(domain, label, description);
		this.targetPackage = targetPackage;
		this.editingDomain = editingDomain;
		this.elements = elements;
		this.helper = helper;
	}

	/*
	 * @see org.eclipse.emf.transaction.RecordingCommand#doExecute()
	 */
	protected void doExecute() {
		// Profiles are collected when the command runs, not when it is built, so they reflect the
		// model at execution time.
		ModelQueries.applyProfiles(
				this.targetPackage,
				ModelElementAccess.collectProfiles(this.editingDomain,
						this.elements));
		UmlMarkAccess.applyProperties(this.targetPackage, this.helper);
	}
}
