/*
 * Looks up an element's parent through ModelQueries.getParentElement and stores it as the result,
 * which can be null when the lookup finds no parent.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

class ParentElementRunnable extends RunnableWithResult.Impl { ParentElementRunnable(EModelElement sourceElement) { this.element = sourceElement; }

    private final EModelElement element; public void run() {
        EModelElement result = ModelQueries.getParentElement(this.element);
        setResult(result);
    }
}
