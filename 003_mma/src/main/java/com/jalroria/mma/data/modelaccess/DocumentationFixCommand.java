/*
 * Recording command that runs fixDocumentation of the registered model access on one element with
 * a boolean flag, inside a transaction.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class DocumentationFixCommand extends RecordingCommand { private final EModelElement element;
    private final boolean flag;
    DocumentationFixCommand(TransactionalEditingDomain editingDomain, String commandLabel, String transactionName, EModelElement sourceElement, boolean useFlag) { super(editingDomain, commandLabel, transactionName); this.element = sourceElement; this.flag = useFlag; }

    protected void doExecute() {
        // The return value is kept in the static ModelElementAccess.fixedDocumentation, so the
        // caller reads it after execution, before another run replaces it.
        ModelElementAccess.fixedDocumentation = ToolAccessRegistry.getUnsafeModelAccess().fixDocumentation(this.element, this.flag);
    }
}
