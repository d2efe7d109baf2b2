package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class FixDocumentationCommand extends RecordingCommand {

		private final EModelElement element;
		private final boolean enabled;

		FixDocumentationCommand(TransactionalEditingDomain editingDomain, String label, String description, EModelElement element, boolean enabled) {
			super (editingDomain, label, description);
			this.element = element;
			this.enabled = enabled;
		}

		/**
		 * Fixes the element's documentation and stores the outcome in
		 * {@link ElementAccess#fixResult}.
		 */
		protected void doExecute() {
			// doExecute has no return value, so the outcome lands in the static
			// ModelElementAccess.fixedDocumentation. Each run of this command overwrites the previous value.
			ModelElementAccess.fixedDocumentation = ToolAccessRegistry.getUnsafeModelAccess().fixDocumentation(element, enabled);
		}
	}
