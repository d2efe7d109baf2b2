/*
 * Recording command that makes one removeItemFromDiagram call for each member of a collection, all
 * within a single transaction, so undoing the command reverts every removal at once.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class DiagramItemRemoveCommand extends RecordingCommand { private final Collection collection;
    private final EModelElement element;
    DiagramItemRemoveCommand(TransactionalEditingDomain editingDomain, String commandLabel, String transactionName, Collection collectionList, EModelElement sourceElement) { super(editingDomain, commandLabel, transactionName); this.collection = collectionList; this.element = sourceElement; }

    protected void doExecute() {
        // Every member must be an EModelElement, and an empty collection makes this a no-op. The
        // stored element is passed as the first argument on every call, and the current member as
        // the second.
        Iterator<EModelElement> iterator = this.collection.iterator();
        while (iterator.hasNext()) {
            EModelElement next = iterator.next();
            ToolAccessRegistry.getDiagramAccess().removeItemFromDiagram(this.element, next);
        }
    }
}
