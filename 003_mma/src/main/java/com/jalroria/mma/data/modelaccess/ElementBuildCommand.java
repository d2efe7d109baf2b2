package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;

import java.util.HashSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ElementBuildCommand extends RecordingCommand { private final EModelElement element;
    private final ItemKind kind;
    private final ItemProperties params;
    ElementBuildCommand(TransactionalEditingDomain editingDomain, String commandLabel, String transactionName, EModelElement sourceElement, ItemKind itemKind, ItemProperties creationParams) { super(editingDomain, commandLabel, transactionName); this.element = sourceElement; this.kind = itemKind; this.params = creationParams; }

    protected void doExecute() {
        // lastCreatedElement is cleared on any failure, so a stale element is never read.
        // ItemCreationException is rethrown; other exceptions are printed and rethrown wrapped. An empty
        // profile set is passed.
        try { ModelElementAccess.lastCreatedElement = UmlMarkAccess.createElement(this.element, this.kind, this.params, new HashSet()); } catch (ItemCreationException e) { ModelElementAccess.lastCreatedElement = null;
            throw e; } catch (Exception e) { ModelElementAccess.lastCreatedElement = null;
            e.printStackTrace();
            throw new RuntimeException(e); }

    }
}
