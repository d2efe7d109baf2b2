/*
 * Recording command that prepares one UML package in two steps inside a single transaction, so
 * both steps are undone together.
 */
package com.jalroria.mma.data.modelaccess;

import java.util.Set;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class PackageCopyCommand extends RecordingCommand { private final org.eclipse.uml2.uml.Package source;
    private final TransactionalEditingDomain domain;
    private final Set set;
    private final ItemProperties params;
    PackageCopyCommand(TransactionalEditingDomain editingDomain, String commandLabel, String transactionName, org.eclipse.uml2.uml.Package sourceElement, TransactionalEditingDomain targetDomain, Set setList, ItemProperties creationParams) { super(editingDomain, commandLabel, transactionName); this.source = sourceElement; this.domain = targetDomain; this.set = setList; this.params = creationParams; }

    protected void doExecute() {
        // Profiles are applied before the properties are written. The profiles are gathered by
        // collectProfiles from the second editing domain and the given set, and then the same
        // package receives the item properties.
        ModelQueries.applyProfiles(this.source, ModelElementAccess.collectProfiles(this.domain, this.set));
        UmlMarkAccess.applyProperties(this.source, this.params);
    }
}
