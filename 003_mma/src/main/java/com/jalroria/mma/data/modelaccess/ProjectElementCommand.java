/*
 * Recording command that creates a model in a workspace project from a name, an item kind,
 * properties and an item set, all through ModelElementAccess.createModel.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ProjectElementCommand extends RecordingCommand { private final IProject project;
    private final String label;
    private final ItemKind kind;
    private final ItemProperties params;
    private final Set elements;
    ProjectElementCommand(TransactionalEditingDomain editingDomain, String commandLabel, String transactionName, IProject sourceProject, String resourceName, ItemKind itemKind, ItemProperties creationParams, Set itemsList) { super(editingDomain, commandLabel, transactionName); this.project = sourceProject; this.label = resourceName; this.kind = itemKind; this.params = creationParams; this.elements = itemsList; }

    protected void doExecute() {
        // The new model is left in the static lastCreatedElement, the same slot that the element
        // creation commands fill, so the caller must read it right after execution, before another
        // such command replaces it.
        ModelElementAccess.lastCreatedElement = ModelElementAccess.createModel(this.project, this.label, this.kind, this.params, this.elements);
    }
}
