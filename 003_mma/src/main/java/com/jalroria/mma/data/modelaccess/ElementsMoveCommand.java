/*
 * Recording command that moves each member of a collection into a target element within one
 * transaction, choosing for each member between a diagram move and a UML ownership change.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ElementsMoveCommand extends RecordingCommand { private final Collection collection;
    private final EModelElement element;
    ElementsMoveCommand(TransactionalEditingDomain editingDomain, String commandLabel, String description, Collection collectionList, EModelElement sourceElement) { super(editingDomain, commandLabel, description); this.collection = collectionList; this.element = sourceElement; }

    protected void doExecute() {
        Iterator<EModelElement> iterator = this.collection.iterator();
        while (iterator.hasNext()) {
            EModelElement next = iterator.next();
            // Members that the diagram access recognizes as diagrams go through moveDiagram; every
            // other member is added as an owned element of the target, so a diagram never reaches
            // addOwnedElement.
            if (ToolAccessRegistry.getDiagramAccess().isDiagram(next)) {
                ToolAccessRegistry.getDiagramAccess().moveDiagram(this.element, next);
                continue;
            }
            UmlMarkAccess.addOwnedElement(this.element, next);
        }
    }
}
