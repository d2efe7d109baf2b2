/*
 * Asks ClassHierarchy.hasMmaStereotype about one element, passing the stored flag through
 * unchanged, and keeps the answer as the runnable's result for retrieval after run() finishes.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

import com.jalroria.mma.data.uml.ClassHierarchy;

class HasMmaStereotypeRunnable extends RunnableWithResult.Impl { private final EModelElement element;
    private final boolean flag;
    HasMmaStereotypeRunnable(EModelElement sourceElement, boolean checkForMetaModel) { this.element = sourceElement;
        this.flag = checkForMetaModel; }

    public void run() {
        setResult(ClassHierarchy.hasMmaStereotype(this.element, this.flag));
    }
}
