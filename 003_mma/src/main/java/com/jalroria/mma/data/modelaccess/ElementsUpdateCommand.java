/*
 * Recording command that applies one shared set of item properties to every member of a
 * collection, so the whole bulk change forms a single undoable transaction.
 */
package com.jalroria.mma.data.modelaccess;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ElementsUpdateCommand extends RecordingCommand { private final Collection collection;
    private final ItemProperties params;
    ElementsUpdateCommand(TransactionalEditingDomain editingDomain, String commandLabel, String transactionName, Collection collectionList, ItemProperties creationParams) { super(editingDomain, commandLabel, transactionName); this.collection = collectionList; this.params = creationParams; }

    protected void doExecute() {
        // Members are updated in the collection's iteration order; each must be an EModelElement,
        // and an empty collection changes nothing.
        Iterator<EModelElement> iterator = this.collection.iterator();
        while (iterator.hasNext()) {
            EModelElement next = iterator.next();
            UmlMarkAccess.applyProperties(next, this.params);
        }
    }
}
