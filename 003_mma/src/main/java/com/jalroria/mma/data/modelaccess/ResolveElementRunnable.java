package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RunnableWithResult;

/**
 * Runs ModelQueries.resolveElement on the element; getResult holds the outcome after run.
 */
class ResolveElementRunnable extends RunnableWithResult.Impl { private final EModelElement element;
    ResolveElementRunnable(EModelElement sourceElement) { this.element = sourceElement; }

    public void run() {
        setResult(ModelQueries.resolveElement(this.element));
    }
}
