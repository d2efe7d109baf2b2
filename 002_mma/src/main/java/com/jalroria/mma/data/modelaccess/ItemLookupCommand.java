package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ItemLookupCommand extends RecordingCommand {

		private final EModelElement element;
		private final ItemKind kind;
		private final ItemProperties callback;
		private final TransactionalEditingDomain domain;
		private final Set elements;

		ItemLookupCommand(TransactionalEditingDomain editingDomain, String label, String description, EModelElement element, ItemKind kind, ItemProperties callback, TransactionalEditingDomain domain, Set elements) {
			super (editingDomain, label, description);
			this.element = element;
			this.kind = kind;
			this.callback = callback;
			this.domain = domain;
			this.elements = elements;
		}

		/**
		 * Looks up an item of the given kind within the element and stores
		 * the outcome in {@link ElementAccess#lookupResult}.
		 */
		protected void doExecute() {
			// doExecute returns nothing, so the result goes into the shared static
			// ModelElementAccess.lastCreatedElement. Callers must read it after this command runs and before
			// another lookup overwrites it.
			ModelElementAccess.lastCreatedElement = UmlMarkAccess.createElement(element, kind, callback, ModelElementAccess.collectProfiles(domain, elements));
		}
		
	}
