/*
 * Recording command that creates an element of a given item kind from a source element and a set
 * of properties, and leaves it in the static ModelElementAccess.lastCreatedElement for the caller
 * to read after execution.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ElementCopyCommand extends RecordingCommand { private final EModelElement element;
    private final ItemKind kind;
    private final ItemProperties params;
    private final TransactionalEditingDomain domain;
    private final Set set;
    ElementCopyCommand(TransactionalEditingDomain editingDomain, String commandLabel, String transactionName, EModelElement sourceElement, ItemKind itemKind, ItemProperties creationParams, TransactionalEditingDomain targetDomain, Set setList) { super(editingDomain, commandLabel, transactionName); this.element = sourceElement; this.kind = itemKind; this.params = creationParams; this.domain = targetDomain; this.set = setList; }

    protected void doExecute() {
        // Unlike the build command, the profiles passed to creation come from collectProfiles on a
        // second editing domain and the given set. Exceptions are not caught here, so on failure
        // lastCreatedElement keeps whatever it held before.
        ModelElementAccess.lastCreatedElement = UmlMarkAccess.createElement(this.element, this.kind, this.params, ModelElementAccess.collectProfiles(this.domain, this.set));
    }
}
