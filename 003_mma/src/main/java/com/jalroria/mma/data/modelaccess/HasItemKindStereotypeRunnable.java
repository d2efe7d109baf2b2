/*
 * Checks through ClassHierarchy.hasItemKindStereotype whether an element carries an item-kind
 * stereotype, and stores the answer as the runnable's result for later retrieval.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

import com.jalroria.mma.data.uml.ClassHierarchy;

class HasItemKindStereotypeRunnable extends RunnableWithResult.Impl { private final EModelElement element;
    HasItemKindStereotypeRunnable(EModelElement sourceElement) { this.element = sourceElement; }

    public void run() {
        setResult(ClassHierarchy.hasItemKindStereotype(this.element));
    }
}
