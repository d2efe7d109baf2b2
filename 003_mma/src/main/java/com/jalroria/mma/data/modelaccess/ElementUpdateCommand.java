/*
 * Recording command that writes item properties onto one element through
 * UmlMarkAccess.applyProperties in a transaction; it does the same work as the apply command, and
 * only its constructor parameter names differ.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ElementUpdateCommand extends RecordingCommand { private final EModelElement element;
    private final ItemProperties params;
    ElementUpdateCommand(TransactionalEditingDomain editingDomain, String commandName, String description, EModelElement sourceElement, ItemProperties creationParams) { super(editingDomain, commandName, description); this.element = sourceElement; this.params = creationParams; }

    protected void doExecute() {
        UmlMarkAccess.applyProperties(this.element, this.params);
    }
}
