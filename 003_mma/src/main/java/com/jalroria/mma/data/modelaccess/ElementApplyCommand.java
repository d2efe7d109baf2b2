/*
 * Recording command that applies a set of item properties to one existing element through
 * UmlMarkAccess.applyProperties, so the change is recorded in a transaction and can be undone as
 * one step.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ElementApplyCommand extends RecordingCommand { private final EModelElement element;
    private final ItemProperties params;
    ElementApplyCommand(TransactionalEditingDomain editingDomain, String commandLabel, String transactionName, EModelElement sourceElement, ItemProperties creationParams) { super(editingDomain, commandLabel, transactionName); this.element = sourceElement; this.params = creationParams; }

    protected void doExecute() {
        UmlMarkAccess.applyProperties(this.element, this.params);
    }
}
